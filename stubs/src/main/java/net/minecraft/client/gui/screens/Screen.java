// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;

public abstract class Screen {
    /**
     * Only render runs here; Minecraft's also draws the tooltips deferred during it.
     */
    public void renderWithTooltip(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        render(gui, mouseX, mouseY, partialTick);
    }

    public abstract void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick);
}
