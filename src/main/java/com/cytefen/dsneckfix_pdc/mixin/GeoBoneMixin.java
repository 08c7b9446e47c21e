/*
 * Feeds the paper doll's seat capture. At the start of each GeckoLib bone's position-listener
 * update, the bone named MountingBone passes its current top pose matrix to
 * RidingChainPaperDoll.captureSeat. GuiEntityRendererMixin opens the capture with beginSeatCapture
 * before the GUI entity render and reads it back with takeSeat afterwards.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.base.RenderPassInfo;
import com.cytefen.dsneckfix_pdc.client.RidingChainPaperDoll;
import com.mojang.blaze3d.vertex.PoseStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the current pose matrix of the {@code MountingBone} to the paper doll's seat
 * capture when GeckoLib updates that bone's position listeners.
 */
@Mixin(value = GeoBone.class, remap = false)
public abstract class GeoBoneMixin {

    @Inject(method = "updateBonePositionListeners", at = @At("HEAD"), remap = false,
            require = 0)
    private void dsneckfix$captureSeat(PoseStack poseStack, RenderPassInfo<?> renderPassInfo,
                                       CallbackInfo ci) {
        // Runtime and linkage errors are swallowed so the capture cannot interrupt the bone
        // update.
        try {
            GeoBone bone = (GeoBone) (Object) this;
            // The name match is exact and case-sensitive. Keeping the constant on the left means a
            // null name does not throw.
            if ("MountingBone".equals(bone.name())) {
                RidingChainPaperDoll.captureSeat(poseStack.last().pose());
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
