package com.cytefen.dsneckfix_pdc.mixin;

import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;

import com.geckolib.renderer.base.GeoRenderState;
import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.cytefen.dsneckfix_pdc.client.BoneCacheGuard;
import com.cytefen.dsneckfix_pdc.client.RidingChainPaperDoll;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.render.pip.GuiEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Paper doll compat: wraps {@code GuiEntityRenderer.renderToTexture} when the GUI entity's
 * render state carries dragon render data that is not marked {@code inUI}. The call runs
 * under {@link DsNeckFix#pushCompatRendering()} with the bone caches guarded by
 * {@link BoneCacheGuard}, and any planned riding chain is rendered on the captured seat.
 * Other frames fall through untouched.
 */
@Mixin(GuiEntityRenderer.class)
public abstract class GuiEntityRendererMixin {

    @WrapMethod(method = "renderToTexture", remap = false)
    private void dsneckfix$scopeCompat(GuiEntityRenderState entityState, PoseStack poseStack,
                                       Operation<Void> original) {
        DragonRenderer.DragonRenderData data = null;
        try {
            // A failed lookup counts as a non-dragon frame.
            data = dsneckfix$paperDollData(entityState.renderState());
        } catch (RuntimeException | LinkageError ignored) {
        }
        if (data == null) {
            // Non-dragon and inUI frames never touch the compat flag or the bone caches.
            original.call(entityState, poseStack);   // non-dragon / UI frame — untouched
            return;
        }
        // open the seat capture around the original call when a riding chain is planned
        List<LivingEntity> chain = null;
        try {
            // A failed plan lookup leaves chain null, and the dragon renders without extras.
            chain = RidingChainPaperDoll.takePlan(entityState.renderState());
        } catch (RuntimeException | LinkageError ignored) {
        }
        if (chain != null) {
            // Opened before the original call because GeoBoneMixin captures the seat while that
            // call renders the MountingBone.
            RidingChainPaperDoll.beginSeatCapture();
        }
        try {
            // Begun even when the id is -1; restoreAll in the finally runs either way.
            BoneCacheGuard.begin(dsneckfix$dragonId(data));
        } catch (RuntimeException | LinkageError ignored) {
        }
        // Must stay paired with the pop in finally. A leaked flag would zero the model offset and
        // skip the yaw sync in later renders.
        DsNeckFix.pushCompatRendering();
        try {
            original.call(entityState, poseStack);
            if (chain != null) {
                // Read only after the original call returns, since the seat is captured during it.
                Matrix4f seat = RidingChainPaperDoll.takeSeat();
                if (seat != null) {
                    RidingChainPaperDoll.renderExtras(entityState, poseStack, chain, seat);
                }
            }
        } finally {
            if (chain != null) {
                // Always cancelled, even after takeSeat, so no capture stays open past this frame.
                RidingChainPaperDoll.cancelSeatCapture();
            }
            DsNeckFix.popCompatRendering();
            // restore the bone caches even if rendering threw
            try {
                BoneCacheGuard.restoreAll();
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
    }

    @Unique
    private static int dsneckfix$dragonId(DragonRenderer.DragonRenderData data) {
        try {
            return data.dragonId();
        } catch (RuntimeException | LinkageError ignored) {
            // -1 stands for an unreadable id and is still passed to BoneCacheGuard.begin.
            return -1;
        }
    }

    @Unique
    private static DragonRenderer.DragonRenderData dsneckfix$paperDollData(EntityRenderState state) {
        try {
            if (!(state instanceof GeoRenderState geo)) {
                return null;
            }
            DragonRenderer.DragonRenderData data = geo.getGeckolibData(DragonRenderer.DRAGON_RENDER_DATA);
            // Data marked inUI is treated as absent, so those frames pass through untouched.
            if (data == null || ((DragonRenderDataAccessor) (Object) data).ds$getInUI()) {
                return null;
            }
            return data;
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }
}
