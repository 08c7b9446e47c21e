package com.cytefen.dsneckfix_pdc.mixin;

import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;

import com.geckolib.constant.DataTickets;
import com.geckolib.renderer.base.GeoRenderState;
import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.cytefen.dsneckfix_pdc.client.PassengerSync;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passenger-view adjustments for the dragon renderer: the model offset and {@code bodyYaw}
 * follow the root dragon mount, the rendering player's hurt/death state is mirrored onto
 * the dragon for each render pass, and the mounting-bone seat correction is suppressed
 * while a riding chain is rendered.
 */
@Mixin(value = DragonRenderer.class, remap = false)
public abstract class DragonRendererMixin {

    /// Per-frame state saved by {@code setupRender}@HEAD and restored at its {@code RETURN}.
    @Unique private double dsneckfix$savedBodyYaw;
    /**
     * Gates the RETURN restore. HEAD clears it first, so a call that returned early never restores
     * a yaw saved by an earlier call.
     */
    @Unique private boolean dsneckfix$bodyYawSynced;

    /// Damage state captured at {@code performRenderPass(...)@HEAD}, applied to the
    /// {@code DragonEntity}/{@code LivingEntityRenderState} and undone at {@code RETURN}.
    @Unique private DragonEntity dsneckfix$damageDragon;
    @Unique private LivingEntityRenderState dsneckfix$damageState;
    /**
     * Saved fields hold one pass at a time: each HEAD pairs with the next RETURN on this renderer
     * instance.
     */
    @Unique private boolean dsneckfix$damageApplied;
    @Unique private int dsneckfix$savedDragonHurt;
    @Unique private int dsneckfix$savedDragonDeath;
    @Unique private boolean dsneckfix$savedStateHurt;
    @Unique private float dsneckfix$savedStateDeath;

    /**
     * Compat renders get no model offset. For a player riding a dragon, the offset is one
     * scaled unit along the root mount's body yaw.
     */
    @Inject(method = "getModelOffset", at = @At("HEAD"), cancellable = true, remap = false,
            require = 0)
    private void dsneckfix$centerModel(DragonRenderer.DragonRenderData renderData,
                                       CallbackInfoReturnable<Vec3> cir) {
        // Any runtime or linkage failure is swallowed and cir stays unset, so the original offset
        // is computed.
        try {
            if (DsNeckFix.isRenderingForCompat()) {
                // Setting the value at HEAD skips the original computation entirely.
                cir.setReturnValue(Vec3.ZERO);
                return;
            }
            Player player = renderData.player();
            if (player == null) return;
            Player root = PassengerSync.rootDragonMount(player);
            if (root == null) return; // not riding: default offset

            double yaw = PassengerSync.rootBodyYaw(root);
            // Degrees to radians, negated. yaw 90 gives angle -π/2, sin -1, cos 0, so with scale 2
            // the offset is (-2, 0, 0); yaw 0 gives (0, 0, 2).
            double angle = Math.toRadians(-yaw);

            // For example, visualScale 2 and bodyScaleMultiplier 0.5 give one unit.
            double scale = renderData.visualScale() * renderData.bodyScaleMultiplier();
            cir.setReturnValue(new Vec3(Math.sin(angle) * scale, 0.0, Math.cos(angle) * scale));
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * Sets {@code bodyYaw} to the root mount's body yaw for the duration of
     * {@code setupRender}; restored at {@code RETURN}.
     */
    @Inject(method = "setupRender", at = @At("HEAD"), remap = false, require = 0)
    private void dsneckfix$syncPassengerBodyYaw(DragonRenderer.DragonRenderData renderData,
                                                PoseStack pose, CallbackInfo ci) {
        // Reset first so RETURN never restores a value left from a previous call.
        dsneckfix$bodyYawSynced = false;
        try {
            if (DsNeckFix.isRenderingForCompat()) return;
            Player player = renderData.player();
            if (player == null) return;
            Player root = PassengerSync.rootDragonMount(player);
            if (root == null) return; // not riding: keep the own yaw

            DragonRenderDataAccessor acc = (DragonRenderDataAccessor) (Object) renderData;
            // Saved before the overwrite so the root's yaw lasts only for this setupRender call.
            dsneckfix$savedBodyYaw = acc.ds$getBodyYaw();
            acc.ds$setBodyYaw(PassengerSync.rootBodyYaw(root));
            // Set only after the write succeeded, so RETURN restores only what was changed.
            dsneckfix$bodyYawSynced = true;
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /** Restores the saved {@code bodyYaw} after {@code setupRender}. */
    @Inject(method = "setupRender", at = @At("RETURN"), remap = false, require = 0)
    private void dsneckfix$restorePassengerBodyYaw(DragonRenderer.DragonRenderData renderData,
                                                   PoseStack pose, CallbackInfo ci) {
        if (!dsneckfix$bodyYawSynced) return;
        try {
            ((DragonRenderDataAccessor) (Object) renderData).ds$setBodyYaw(dsneckfix$savedBodyYaw);
        } catch (RuntimeException | LinkageError ignored) {
        } finally {
            // Cleared even if the restore threw, so the next call starts clean.
            dsneckfix$bodyYawSynced = false;
        }
    }

    /**
     * Drives the dragon's hurt flash and death time from the rendering player's own
     * {@code hurtTime} / {@code deathTime} for the render pass; the dragon's and render
     * state's values are restored at {@code RETURN}.
     */
    @Inject(method = "performRenderPass(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;"
                    + "Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lnet/minecraft/client/renderer/SubmitNodeCollector;"
                    + "Lnet/minecraft/client/renderer/state/level/CameraRenderState;"
                    + "Ljava/util/List;)V",
            at = @At("HEAD"), remap = false, require = 0)
    private void dsneckfix$syncDamageAnimations(LivingEntityRenderState renderState,
                                                PoseStack pose, SubmitNodeCollector tasks,
                                                CameraRenderState camera, List<?> boneUpdaters,
                                                CallbackInfo ci) {
        dsneckfix$damageApplied = false;
        try {
            if (!DsNeckFix.isDragonDamageAnimationsEnabled()) return;
            // Dragon render data is read only from GeckoLib render states.
            if (!(renderState instanceof GeoRenderState geo)) return;
            DragonRenderer.DragonRenderData renderData =
                    geo.getGeckolibData(DragonRenderer.DRAGON_RENDER_DATA);
            if (renderData == null) return;
            Player player = renderData.player();
            DragonEntity dragon = renderData.dragon();
            if (player == null || dragon == null) return;

            // References are kept until RETURN and dropped there.
            dsneckfix$damageDragon = dragon;
            dsneckfix$damageState = renderState;
            dsneckfix$savedDragonHurt = dragon.hurtTime;
            dsneckfix$savedDragonDeath = dragon.deathTime;
            dsneckfix$savedStateHurt = renderState.hasRedOverlay;
            dsneckfix$savedStateDeath = renderState.deathTime;

            // The dragon entity plays the rider's own hurt and death timers.
            dragon.hurtTime = player.hurtTime;
            dragon.deathTime = player.deathTime;

            // The red overlay also stays on while dying. deathTime gets the partial tick:
            // deathTime 5 and partialTick 0.25 give 5.25; not dying gives 0.
            renderState.hasRedOverlay = player.hurtTime > 0 || player.deathTime > 0;
            renderState.deathTime = player.deathTime > 0
                    ? player.deathTime + renderState.partialTick
                    : 0f;

            // red flash via the packed overlay
            geo.addGeckolibData(DataTickets.PACKED_OVERLAY,
                    OverlayTexture.pack(0.0f, renderState.hasRedOverlay));
            // Set last, so RETURN restores only after every field was saved and overwritten.
            dsneckfix$damageApplied = true;
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /** Restores the dragon's and render state's damage fields after the pass. */
    @Inject(method = "performRenderPass(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;"
                    + "Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lnet/minecraft/client/renderer/SubmitNodeCollector;"
                    + "Lnet/minecraft/client/renderer/state/level/CameraRenderState;"
                    + "Ljava/util/List;)V",
            at = @At("RETURN"), remap = false, require = 0)
    private void dsneckfix$restoreDamageAnimations(LivingEntityRenderState renderState,
                                                   PoseStack pose, SubmitNodeCollector tasks,
                                                   CameraRenderState camera,
                                                   List<?> boneUpdaters, CallbackInfo ci) {
        // Cleared before restoring so a restore that throws is not repeated.
        if (!dsneckfix$damageApplied) return;
        dsneckfix$damageApplied = false;
        try {
            if (dsneckfix$damageDragon != null) {
                dsneckfix$damageDragon.hurtTime = dsneckfix$savedDragonHurt;
                dsneckfix$damageDragon.deathTime = dsneckfix$savedDragonDeath;
            }
            if (dsneckfix$damageState != null) {
                dsneckfix$damageState.hasRedOverlay = dsneckfix$savedStateHurt;
                dsneckfix$damageState.deathTime = dsneckfix$savedStateDeath;
            }
        } catch (RuntimeException | LinkageError ignored) {
        } finally {
            // Drops the references so the entity and state are not held after the pass.
            dsneckfix$damageDragon = null;
            dsneckfix$damageState = null;
        }
    }

    /**
     * Returns no mounting-bone seat correction while a riding chain is being rendered.
     */
    @Inject(
            method = "getMountingBonePositionCorrection(Lnet/minecraft/world/entity/player/Player;F)Lnet/minecraft/world/phys/Vec3;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void dsneckfix$suppressChainSeatCorrection(Player rider, float partialTick,
                                                              CallbackInfoReturnable<Vec3> cir) {
        // Returns null, not Vec3.ZERO, while the chain flag is set.
        if (DsNeckFix.isRenderingRidingChain()) {
            cir.setReturnValue(null);
        }
    }
}
