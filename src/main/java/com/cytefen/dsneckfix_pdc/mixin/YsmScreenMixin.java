/*
 * Wraps Screen.renderWithTooltip as a whole. While a screen recognised as a YSM screen renders, it
 * pushes the same four states that the HUD layer wrappers push, and other screens render
 * unchanged. Unlike those wrappers, it makes no log call.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Screen.class)
public abstract class YsmScreenMixin {

    @WrapMethod(method = "renderWithTooltip")
    private void dsneckfix$wrapYsmScreen(GuiGraphics gui, int mouseX, int mouseY,
                                          float partialTick, Operation<Void> original) {
        if (!DsNeckFix.isYsmScreen(this)) {
            original.call(gui, mouseX, mouseY, partialTick);
            return;
        }

        DsNeckFix.pushYsmScreenPreview();
        DsNeckFix.pushYsmPaperDoll();
        DsNeckFix.pushCompatRendering();
        DsNeckFix.pushPaperDollGunData();

        // The finally block pops in reverse order, keeping pushes and pops paired even if the
        // screen's render throws.
        try {
            original.call(gui, mouseX, mouseY, partialTick);
        } finally {
            DsNeckFix.popPaperDollGunData();
            DsNeckFix.popCompatRendering();
            DsNeckFix.popYsmPaperDoll();
            DsNeckFix.popYsmScreenPreview();
        }
    }
}
