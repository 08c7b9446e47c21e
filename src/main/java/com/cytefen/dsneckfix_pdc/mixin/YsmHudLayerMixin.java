/*
 * Applies the same paper-doll bracketing as the GuiLayerManager wrapper, but to layer render calls
 * inside vanilla LayeredDraw.renderInner, so the YSM layer is caught whichever of the two draws
 * it. Each recognised call gets the log call, four pushes, the original render, then four pops.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(LayeredDraw.class)
public abstract class YsmHudLayerMixin {

    @WrapOperation(method = "renderInner(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/LayeredDraw$Layer;render(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V"))
    private void dsneckfix$wrapYsmPaperDollLayer(LayeredDraw.Layer instance,
                                                  GuiGraphics gui, DeltaTracker deltaTracker,
                                                  Operation<Void> original) {
        // Any other layer renders exactly as before.
        if (!DsNeckFix.isYsmPaperDollLayer(instance)) {
            original.call(instance, gui, deltaTracker);
            return;
        }

        // The log call sits ahead of any push and outside the try, so it has no matching pop.
        DsNeckFix.logYsmPaperDollLayerOnce();
        DsNeckFix.pushYsmScreenPreview();
        DsNeckFix.pushYsmPaperDoll();
        DsNeckFix.pushCompatRendering();
        DsNeckFix.pushPaperDollGunData();

        try {
            original.call(instance, gui, deltaTracker);
        } finally {
            // Popped last-in first-out to mirror the pushes, and finally keeps them balanced if
            // rendering fails.
            DsNeckFix.popPaperDollGunData();
            DsNeckFix.popCompatRendering();
            DsNeckFix.popYsmPaperDoll();
            DsNeckFix.popYsmScreenPreview();
        }
    }
}
