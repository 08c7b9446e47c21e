/*
 * Holds per-player render bookkeeping in a static map keyed by entity id: a nesting depth, a saved
 * MovementData snapshot, and a dragon's hurt and death ticks to put back after rendering.
 * getOrCreate adds entries lazily, and remove drops them.
 */
package com.cytefen.dsneckfix_pdc.client;

import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;

import java.util.HashMap;
import java.util.Map;

public final class RenderStateStore {
	public static final class State {
		public int depth;
		public boolean movementSaved;
		public MovementDataCompat.Snapshot movement;
		public DragonEntity damageDragon;
		public int hurtTime;
		public int deathTime;
	}

	private static final Map<Integer, State> STATES = new HashMap<>();

	private RenderStateStore() {}

	public static State getOrCreate(final int playerId) {
		// A repeat id gets the existing State back, so nested render calls share and update one
		// object.
		return STATES.computeIfAbsent(playerId, key -> new State());
	}

	public static State get(final int playerId) {
		return STATES.get(playerId);
	}

	public static void remove(final int playerId) {
		STATES.remove(playerId);
	}
}
