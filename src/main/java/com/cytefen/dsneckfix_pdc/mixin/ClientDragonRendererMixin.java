/*
 * Hooks Dragon Survival's ClientDragonRenderer to keep a player's dragon state stable across
 * compat renders. At the head of renderDragon, the outermost call for each player copies the
 * player's hurt and death ticks onto the dragon entity and, during compat rendering, snapshots
 * MovementData. At return, the outermost exit restores both and drops the player's
 * RenderStateStore entry. A depth counter stops nested calls from overwriting the first saved
 * values. Other hooks make prepareDragonRenderState treat compat renders like inventory renders,
 * pin the pose while gliding in the YSM paper-doll, and report not gliding to renderDragon and
 * handleFlightMovement.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import by.dragonsurvivalteam.dragonsurvival.client.render.ClientDragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;
import by.dragonsurvivalteam.dragonsurvival.server.handlers.ServerFlightHandler;

import com.cytefen.dsneckfix_pdc.Config;
import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.cytefen.dsneckfix_pdc.client.MovementDataCompat;
import com.cytefen.dsneckfix_pdc.client.RenderStateStore;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientDragonRenderer.class, remap = false)
public abstract class ClientDragonRendererMixin {
	@Inject(method = "renderDragon", at = @At("HEAD"), remap = false)
	private static void dsneckfix$saveMovement(final RenderPlayerEvent.Pre event, final CallbackInfo ci) {
		if (!(event.getEntity() instanceof final Player player)) {
			return;
		}

		final RenderStateStore.State state = RenderStateStore.getOrCreate(player.getId());

		// Post-increment means only the call that finds depth 0 saves anything; a nested call sees
		// 1, raises it to 2 and returns.
		if (state.depth++ != 0) {
			return;
		}

		// Damage ticks are synced whether or not a compat render is active; only the movement
		// snapshot depends on that check.
		dsneckfix$syncDamageState(player, state);

		if (!DsNeckFix.isRenderingForCompat()) {
			return;
		}

		state.movement = MovementDataCompat.snapshot(MovementData.getData(player));
		state.movementSaved = true;
	}

	@Inject(method = "renderDragon", at = @At("RETURN"), remap = false)
	private static void dsneckfix$restoreMovement(final RenderPlayerEvent.Pre event, final CallbackInfo ci) {
		if (!(event.getEntity() instanceof final Player player)) {
			return;
		}

		final RenderStateStore.State state = RenderStateStore.get(player.getId());

		// No entry means the head hook never stored one for this player, or an earlier exit
		// already removed it.
		if (state == null) {
			return;
		}

		// Pre-decrement means only the exit that brings depth to 0 restores; with depth 2, the
		// inner return leaves 1 and stops here.
		if (--state.depth > 0) {
			return;
		}

		dsneckfix$restoreDamageState(state);

		if (state.movementSaved && state.movement != null) {
			MovementDataCompat.restore(MovementData.getData(player), state.movement);
		}

		// Removing the entry also clears movementSaved and the snapshot, so the next outermost
		// render starts fresh.
		RenderStateStore.remove(player.getId());
	}

	@Unique
	private static void dsneckfix$syncDamageState(final Player player, final RenderStateStore.State state) {
		// Mirror the player's hurt/death ticks onto the dragon entity for this render, keeping the old values to restore
		if (!Config.DRAGON_DAMAGE_ANIMATIONS.get() || !DragonStateProvider.isDragon(player)) {
			return;
		}

		final DragonEntity dragon = ClientDragonRenderer.getOrCreateDragon(player);
		// The restore step writes back to this stored entity without rechecking the config or
		// dragon status.
		state.damageDragon = dragon;
		state.hurtTime = dragon.hurtTime;
		state.deathTime = dragon.deathTime;
		dragon.hurtTime = player.hurtTime;
		dragon.deathTime = player.deathTime;
	}

	@Unique
	private static void dsneckfix$restoreDamageState(final RenderStateStore.State state) {
		if (state.damageDragon == null) {
			return;
		}

		state.damageDragon.hurtTime = state.hurtTime;
		state.damageDragon.deathTime = state.deathTime;
		state.damageDragon = null;
	}

	/**
	 * During compat rendering, each read of isInInventory inside prepareDragonRenderState yields
	 * true; require = 0 lets loading continue if the field read is not found.
	 */
	@ModifyExpressionValue(method = "prepareDragonRenderState(Lnet/minecraft/world/entity/player/Player;Lby/dragonsurvivalteam/dragonsurvival/common/entity/DragonEntity;F)V", at = @At(value = "FIELD", target = "Lby/dragonsurvivalteam/dragonsurvival/common/entity/DragonEntity;isInInventory:Z"), remap = false, require = 0)
	private static boolean dsneckfix$skipPreviewMovementData(final boolean original) {
		return original || DsNeckFix.isRenderingForCompat();
	}

	@Inject(method = "prepareDragonRenderState", at = @At("RETURN"), remap = false, require = 0)
	private static void dsneckfix$neutralizeYsmGlide(final Player player, final DragonEntity dragon, final float partialTick, final CallbackInfo ci) {
		// While gliding in the YSM paper-doll, align the body with the view and reset head yaw
		if (!DsNeckFix.isRenderingYsmPaperDoll() || !ServerFlightHandler.isGliding(player)) {
			return;
		}

		final MovementData movement = MovementData.getData(player);
		// Partial-tick view yaw; each last value is set equal to its current value, so the pair
		// agrees for this frame.
		final float yaw = player.getViewYRot(partialTick);

		movement.bodyYaw = yaw;
		movement.headYaw = 0.0D;
		movement.headPitch = player.getXRot();
		MovementDataCompat.setBodyYawLast(movement, yaw);
		MovementDataCompat.setHeadYawLast(movement, 0.0D);
		MovementDataCompat.setHeadPitchLast(movement, movement.headPitch);
	}

	@WrapOperation(method = "renderDragon", at = @At(value = "INVOKE", target = "Lby/dragonsurvivalteam/dragonsurvival/server/handlers/ServerFlightHandler;isGliding(Lnet/minecraft/world/entity/player/Player;)Z"), remap = false)
	private static boolean dsneckfix$forceRenderBody(final Player player, final Operation<Boolean> original) {
		// Reporting not gliding sends renderDragon down its non-gliding path for every compat
		// render, whatever the real flight state.
		if (DsNeckFix.isRenderingForCompat()) {
			return false;
		}

		return original.call(player);
	}

	@WrapOperation(method = "handleFlightMovement", at = @At(value = "INVOKE", target = "Lby/dragonsurvivalteam/dragonsurvival/server/handlers/ServerFlightHandler;isGliding(Lnet/minecraft/world/entity/player/Player;)Z"), remap = false, require = 0)
	private static boolean dsneckfix$forceRenderBodyInFlightMovement(final Player player, final Operation<Boolean> original) {
		// Paper-doll rendering skips the gliding branch here only while glide wobble is disabled
		if (DsNeckFix.isRenderingForCompat() && !DsNeckFix.isGlideWobbleEnabled()) {
			return false;
		}

		return original.call(player);
	}
}
