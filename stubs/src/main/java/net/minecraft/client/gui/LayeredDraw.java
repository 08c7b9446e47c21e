// Stand-in for Minecraft's LayeredDraw: HUD layers drawn in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics gui, DeltaTracker deltaTracker) {
        renderInner(gui, deltaTracker);
    }

    private void renderInner(GuiGraphics gui, DeltaTracker deltaTracker) {
        // Each layer draws at the same depth in this stub, while Minecraft's LayeredDraw pushes
        // the pose and moves each next layer 200 units further along z.
        for (Layer layer : layers) {
            layer.render(gui, deltaTracker);
        }
    }

    public interface Layer {
        void render(GuiGraphics gui, DeltaTracker deltaTracker);
    }
}
