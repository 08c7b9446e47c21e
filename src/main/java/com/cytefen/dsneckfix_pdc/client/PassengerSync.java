/*
 * Walks a player's vehicle chain to find the outermost dragon-player mount, and reads that mount's
 * body yaw from MovementData so that a rider's dragon can be turned to match it.
 */
package com.cytefen.dsneckfix_pdc.client;

import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Lets a rider's dragon follow the dragon it rides.
 */
public final class PassengerSync {
	private PassengerSync() {}

	/**
	 * The top-most dragon player among the player's vehicles, or null when the player rides no dragon.
	 */
	public static Player rootDragonMount(final Player player) {
		Player root = null;

		for (Entity vehicle = player.getVehicle(); vehicle != null; vehicle = vehicle.getVehicle()) {
			// The loop does not stop at the first match, so each dragon further out replaces root.
			// With Dave on Carol on Alice, and both mounts dragons, Dave's root is Alice. Vehicles
			// that are not dragon players are passed over.
			if (vehicle instanceof final Player mount && DragonStateProvider.isDragon(mount)) {
				root = mount;
			}
		}

		return root;
	}

	/**
	 * The body yaw the root mount's dragon is drawn with.
	 */
	public static double rootBodyYaw(final Player root) {
		return MovementData.getData(root).bodyYaw;
	}
}
