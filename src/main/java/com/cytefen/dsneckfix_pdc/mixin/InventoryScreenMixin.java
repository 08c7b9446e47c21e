/*
 * Hooks InventoryScreen.renderEntityInInventory right after the entity's render state is created.
 * When the riding-chain option is on, it gives RidingChainPaperDoll a plan of the riders for that
 * state. It returns the same state object, which the method then goes on to draw.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.cytefen.dsneckfix_pdc.client.RidingChainPaperDoll;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Plans the riding chain of a GUI doll when its render state is made; GuiEntityRendererMixin takes the plan
 * again when that state is drawn.
 */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin {

    @ModifyExpressionValue(method = "renderEntityInInventory", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/EntityRenderer;createRenderState(Lnet/minecraft/world/entity/Entity;F)Lnet/minecraft/client/renderer/entity/state/EntityRenderState;"))
    private static EntityRenderState dsneckfix$planRidingChain(EntityRenderState state, @Local(argsOnly = true) LivingEntity entity) {
        if (DsNeckFix.isPaperDollRidingChainEnabled()) {
            List<LivingEntity> chain = RidingChainPaperDoll.buildChain(entity);
            // The doll heads only its own part of the chain: the entity and those riding it.
            if (chain != null && chain.indexOf(entity) < chain.size() - 1) {
                RidingChainPaperDoll.plan(state, chain.subList(chain.indexOf(entity), chain.size()));
            }
        }
        return state;
    }
}
