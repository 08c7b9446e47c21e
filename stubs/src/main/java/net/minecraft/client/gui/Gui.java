// Stand-in for Minecraft's HUD: the layers of Minecraft's LayeredDraw, then those of NeoForge's manager.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

public class Gui {
    public final LayeredDraw layers = new LayeredDraw();
    public final GuiLayerManager layerManager = new GuiLayerManager();

    public void render(GuiGraphics gui, DeltaTracker deltaTracker) {
        layers.render(gui, deltaTracker);
        layerManager.render(gui, deltaTracker);
    }
}
