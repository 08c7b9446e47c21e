/*
 * Moves a player's current MovementData values into the last-frame fields through
 * MovementDataCompat, then sets the current ones from the player's live rotations. It returns at
 * once on the animation-state path.
 */
package com.cytefen.dsneckfix_pdc.client;

import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;

import net.minecraft.world.entity.player.Player;

/**
 * DS versions without DragonAnimationState update MovementData only when the dragon is drawn in the world, so
 * a doll that makes the dragon's render state itself first brings it up to date, as that update would.
 */
public final class LegacyMovementRefresh {
	private LegacyMovementRefresh() {}

	public static void refresh(final Player player) {
		if (DsRenderCompat.usesAnimationState()) {
			return;
		}

		final MovementData movement = MovementData.getData(player);

		// Last-frame fields are written from the old values before those values are overwritten;
		// in the other order, last and current would be equal.
		MovementDataCompat.setBodyYawLast(movement, movement.bodyYaw);
		MovementDataCompat.setHeadYawLast(movement, movement.headYaw);
		MovementDataCompat.setHeadPitchLast(movement, movement.headPitch);
		movement.bodyYaw = player.yBodyRot;
		// Head yaw is stored relative to the body: yHeadRot 70 with yBodyRot 30 gives 40.
		movement.headYaw = player.yHeadRot - player.yBodyRot;
		movement.headPitch = player.getXRot();
	}
}
