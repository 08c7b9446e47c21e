// Stand-in for trender's RenderContext: the GUI a HUD element draws in.
package dev.tr7zw.trender.gui.client;

import net.minecraft.client.gui.GuiGraphics;

public record RenderContext(GuiGraphics guiGraphics) {}
