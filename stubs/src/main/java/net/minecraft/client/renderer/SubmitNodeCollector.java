// Stand-in for Minecraft's SubmitNodeCollector: takes what a renderer submits. A node is what the model drew:
// the entity, where and how large (from the model-view and pose matrices) and the values its model read.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface SubmitNodeCollector {
    /**
     * One method takes a finished record; Minecraft's collector has separate submit methods for
     * models, shadows, name tags, items and more.
     */
    void submit(Drawn node);

    record Drawn(String entity, Vector3f at, float scale, double yaw, double bodyYaw, double headYaw, double headPitch,
                 boolean redOverlay, float deathTime, int overlay, float tilt, float roll) {
        public Drawn(String entity, PoseStack pose, double yaw, double bodyYaw, double headYaw, double headPitch,
                     boolean redOverlay, float deathTime, int overlay, float tilt, float roll) {
            this(entity, placed(pose).getTranslation(new Vector3f()), placed(pose).getScale(new Vector3f()).y, yaw,
                 bodyYaw, headYaw, headPitch, redOverlay, deathTime, overlay, tilt, roll);
        }

        private static Matrix4f placed(PoseStack pose) {
            return new Matrix4f(RenderSystem.getModelViewMatrix()).mul(pose.last().pose());
        }

        @Override
        public String toString() {
            return String.format("%-16s at (%7.2f, %7.2f, %7.2f) scale %6.2f  yaw %6.1f  body %6.1f  head %6.1f  pitch %6.1f"
                    + "  red %-5s death %4.2f  tilt %5.1f  roll %5.1f", entity, at.x, at.y, at.z, scale, yaw, bodyYaw,
                    headYaw, headPitch, redOverlay, deathTime, tilt, roll);
        }
    }
}
