/*
 * Forces the local player's bounding-box height to 1.8, the standard standing player height, while
 * the screen or HUD wrappers have the YSM screen preview state pushed.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import com.cytefen.dsneckfix_pdc.DsNeckFix;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class YsmUiPreviewHeightMixin {

    @Inject(method = "getBbHeight", at = @At("HEAD"), cancellable = true)
    private void dsneckfix$fixedHeight(CallbackInfoReturnable<Float> cir) {
        // Only the client's own player is affected, and only during the preview.
        if (DsNeckFix.isYsmScreenPreview() && (Object) this == Minecraft.getInstance().player) {
            cir.setReturnValue(1.8F);
        }
    }
}
