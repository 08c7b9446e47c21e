// Stand-in for Minecraft's EntityRenderer: makes an entity's render state and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        state.entity = entity;
        state.partialTick = partialTick;
        extractRenderState(entity, state, partialTick);
        return state;
    }

    protected abstract S createRenderState();

    protected abstract void extractRenderState(T entity, S state, float partialTick);

    /**
     * This is abstract here; Minecraft's base submit has a body that submits the name tag.
     */
    public abstract void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera);
}
