// Stand-in for NeoForge's GuiLayerManager: the HUD's layers, drawn in order.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

public class GuiLayerManager {
    private final List<LayeredDraw.Layer> layers = new ArrayList<>();

    public GuiLayerManager add(LayeredDraw.Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics gui, DeltaTracker deltaTracker) {
        renderInner(gui, deltaTracker);
    }

    /**
     * Draws every layer in the order it was added, with no other setup between layers.
     */
    private void renderInner(GuiGraphics gui, DeltaTracker deltaTracker) {
        for (LayeredDraw.Layer layer : layers) {
            layer.render(gui, deltaTracker);
        }
    }
}
