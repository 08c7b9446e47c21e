/*
 * Intercepts each layer render call inside NeoForge's GuiLayerManager. For the layer that
 * DsNeckFix recognises as the YSM paper doll, it logs once, pushes four states, renders, then pops
 * them. Other layers render untouched. The pushed preview state is what the getBbHeight and
 * getScale overrides check, so the player gets fixed height and scale only while that layer draws.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps YSM's paper doll HUD layer during in-game HUD rendering.
 */
@Mixin(GuiLayerManager.class)
public abstract class YsmGuiLayerManagerMixin {

    @WrapOperation(method = "renderInner(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/LayeredDraw$Layer;render(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V"))
    private void dsneckfix$wrapYsmPaperDollLayer(LayeredDraw.Layer instance,
                                                  GuiGraphics gui, DeltaTracker deltaTracker,
                                                  Operation<Void> original) {
        // Layers that don't match pass straight through with no state pushed.
        if (!DsNeckFix.isYsmPaperDollLayer(instance)) {
            original.call(instance, gui, deltaTracker);
            return;
        }

        DsNeckFix.logYsmPaperDollLayerOnce();
        DsNeckFix.pushYsmScreenPreview();
        DsNeckFix.pushYsmPaperDoll();
        DsNeckFix.pushCompatRendering();
        DsNeckFix.pushPaperDollGunData();

        // Pops run in reverse push order inside finally, so the state unwinds even when the layer
        // throws.
        try {
            original.call(instance, gui, deltaTracker);
        } finally {
            DsNeckFix.popPaperDollGunData();
            DsNeckFix.popCompatRendering();
            DsNeckFix.popYsmPaperDoll();
            DsNeckFix.popYsmScreenPreview();
        }
    }
}
