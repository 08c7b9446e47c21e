/*
 * Forces the local player's getScale to 1.0, meaning unscaled, while the YSM screen preview state
 * is pushed, so the preview draws at normal size.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import com.cytefen.dsneckfix_pdc.DsNeckFix;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class YsmUiPreviewScaleMixin {

    @Inject(method = "getScale", at = @At("HEAD"), cancellable = true)
    private void dsneckfix$fixedScale(CallbackInfoReturnable<Float> cir) {
        // The identity check against Minecraft.getInstance().player leaves every other living
        // entity's scale untouched.
        if (DsNeckFix.isYsmScreenPreview() && (Object) this == Minecraft.getInstance().player) {
            cir.setReturnValue(1.0F);
        }
    }
}
