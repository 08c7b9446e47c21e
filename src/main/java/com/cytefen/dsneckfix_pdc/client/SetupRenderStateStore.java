/*
 * Keeps one mutable State per dragon entity id in a static map, holding a nesting depth, restore
 * and inventory flags, and a saved body yaw with previous X and Z rotations. getOrCreate adds
 * entries lazily, get returns null for unknown ids, and remove discards them.
 */
package com.cytefen.dsneckfix_pdc.client;

import java.util.HashMap;
import java.util.Map;

public final class SetupRenderStateStore {
	public static final class State {
		public int depth;
		public boolean restore;
		public boolean forcedInInventory;
		public boolean savedInInventory;
		public double savedBodyYaw;
		public float savedPrevXRot;
		public float savedPrevZRot;
	}

	private static final Map<Integer, State> STATES = new HashMap<>();

	private SetupRenderStateStore() {}

	public static State getOrCreate(final int dragonId) {
		return STATES.computeIfAbsent(dragonId, key -> new State());
	}

	public static State get(final int dragonId) {
		return STATES.get(dragonId);
	}

	public static void remove(final int dragonId) {
		STATES.remove(dragonId);
	}
}
