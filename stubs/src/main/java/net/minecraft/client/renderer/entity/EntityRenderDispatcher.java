// Stand-in for Minecraft's EntityRenderDispatcher: finds an entity's renderer and submits its render state,
// or, on the older immediate path, makes the state and submits it to the game's feature storage.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<Class<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private Quaternionf cameraOrientation = new Quaternionf();
    private boolean renderShadow = true;

    public void register(Class<? extends Entity> type, EntityRenderer<?, ?> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) rendererFor(entity.getClass());
    }

    /**
     * Renderers are looked up by Java class, walking up the superclasses, and a miss throws;
     * Minecraft keys its renderers by entity type.
     */
    private EntityRenderer<?, ?> rendererFor(Class<?> type) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            if (renderers.containsKey(current)) {
                return renderers.get(current);
            }
        }
        throw new IllegalStateException("No renderer for " + type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z, PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        ((EntityRenderer) rendererFor(state.entity.getClass())).submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }

    public void render(Entity entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderState state = getRenderer(entity).createRenderState(entity, partialTick);
        state.lightCoords = light;
        CameraRenderState camera = new CameraRenderState();
        camera.orientation.set(cameraOrientation);
        submit(state, camera, x, y, z, poseStack, Minecraft.getInstance().gameRenderer.getFeatureRenderDispatcher().getSubmitNodeStorage());
    }

    public void overrideCameraOrientation(Quaternionf orientation) {
        cameraOrientation = orientation;
    }

    /**
     * Nothing here reads this flag, so it has no effect; in Minecraft it turns entity shadows off.
     */
    public void setRenderShadow(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }
}
