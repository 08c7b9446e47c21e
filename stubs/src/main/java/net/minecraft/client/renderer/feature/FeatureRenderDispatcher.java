// Stand-in for Minecraft's FeatureRenderDispatcher: draws the pending nodes into the frame's list of what
// was drawn, or drops them.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;

public class FeatureRenderDispatcher {
    private final SubmitNodeStorage storage = new SubmitNodeStorage();
    public final List<SubmitNodeCollector.Drawn> drawn = new ArrayList<>();

    public SubmitNodeStorage getSubmitNodeStorage() {
        return storage;
    }

    public void renderAllFeatures() {
        // Here drawing only appends the nodes to drawn; Minecraft renders them into the frame's
        // buffers.
        drawn.addAll(storage.drain());
    }

    public void clearSubmitNodes() {
        storage.drain();
    }
}
