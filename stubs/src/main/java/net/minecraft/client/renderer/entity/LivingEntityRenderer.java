// Stand-in for Minecraft's LivingEntityRenderer: reads a living entity's pose and submits its model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public class LivingEntityRenderer<T extends LivingEntity> extends EntityRenderer<T, LivingEntityRenderState> {
    @Override
    protected LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }

    @Override
    protected void extractRenderState(T entity, LivingEntityRenderState state, float partialTick) {
        // Plain lerp here, where Minecraft uses rotLerp, which takes the short way round: a turn
        // from 350 to 10 at half a tick gives 360 there and 180 here.
        state.bodyRot = Mth.lerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = Mth.lerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.bodyRot;
        state.xRot = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        state.scale = entity.getScale();
        // Minecraft takes the width from entity.getBbWidth().
        state.boundingBoxWidth = 0.6F * state.scale;
        state.boundingBoxHeight = entity.getBbHeight();
        state.hasRedOverlay = entity.hurtTime > 0 || entity.deathTime > 0;
        state.deathTime = entity.deathTime > 0 ? entity.deathTime + partialTick : 0.0F;
    }

    @Override
    public void submit(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.mulPose(new Quaternionf().rotateY((float) Math.toRadians(180.0F - state.bodyRot)));
        poseStack.scale(state.scale, state.scale, state.scale);
        collector.submit(new SubmitNodeCollector.Drawn(state.entity.getName(), poseStack, state.bodyRot, state.bodyRot,
                state.yRot, state.xRot, state.hasRedOverlay, state.deathTime, OverlayTexture.pack(0.0F, state.hasRedOverlay), 0.0F, 0.0F));
        poseStack.popPose();
    }
}
