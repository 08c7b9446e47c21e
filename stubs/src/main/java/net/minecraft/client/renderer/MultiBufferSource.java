// Stand-in for Minecraft's MultiBufferSource: ending a batch draws what was submitted on the immediate path.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        /**
         * Here ending a batch only moves the pending submitted nodes into the frame's drawn list;
         * Minecraft's endBatch draws the vertex buffers it built for each render type.
         */
        public void endBatch() {
            Minecraft.getInstance().gameRenderer.getFeatureRenderDispatcher().renderAllFeatures();
        }
    }
}
