package com.cytefen.dsneckfix_pdc.mixin;

import by.dragonsurvivalteam.dragonsurvival.client.models.DragonModel;
import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;

import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.cytefen.dsneckfix_pdc.client.DsRenderCompat;
import com.cytefen.dsneckfix_pdc.client.MovementDataCompat;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.animation.AnimationState;

/**
 * Core neck decoupling logic.
 * <p>
 * At the head of DragonModel.applyMolangQueries(), the MovementData body yaw is set to the player's
 * body rotation (current and last value). If the player is neither riding nor carrying passengers,
 * the head yaw is zeroed and the head pitch is taken from the player's pitch.
 */
@Mixin(value = DragonModel.class, remap = false)
public abstract class DragonModelMixin {
	@Inject(method = "applyMolangQueries", at = @At("HEAD"), remap = false)
	private void dsneckfix$overridePose(final AnimationState<DragonEntity> animationState, final double currentTick, final CallbackInfo ci) {
		// YSM paper-doll renders are adjusted in ClientDragonRendererMixin instead.
		if (!DsNeckFix.isRenderingForCompat() || DsNeckFix.isRenderingYsmPaperDoll()) {
			return;
		}

		final DragonEntity dragon = animationState.getAnimatable();
		final Player player = dragon.getPlayer();

		if (player == null) {
			return;
		}

		// When DS has DragonAnimationState, only inventory renders are adjusted here
		if (DsRenderCompat.usesAnimationState() && !dragon.isInInventory) {
			return;
		}

		final MovementData movement = MovementData.getData(player);

		movement.bodyYaw = player.yBodyRot;
		// Last equals current, so the body does not blend from a stale yaw.
		MovementDataCompat.setBodyYawLast(movement, movement.bodyYaw);

		// A player who rides or carries passengers keeps the head yaw and pitch already in
		// MovementData.
		if (!player.isPassenger() && player.getPassengers().isEmpty()) {
			movement.headYaw = 0.0D;
			MovementDataCompat.setHeadYawLast(movement, 0.0D);
			movement.headPitch = player.getXRot();
			MovementDataCompat.setHeadPitchLast(movement, movement.headPitch);
		}
	}
}
