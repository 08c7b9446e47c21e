/*
 * Snapshots Dragon Survival's three per-dragon bone caches, reached through
 * DragonRendererAccessor, and later writes the snapshots back. Call begin for each dragon id
 * before a doll draws it, and restoreAll once after the last doll draw. SAVED, keyed by dragon id,
 * is the state the two calls share.
 */
package com.cytefen.dsneckfix_pdc.client;

import com.cytefen.dsneckfix_pdc.mixin.DragonRendererAccessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps DS's bone caches as the world left them while a doll draws a dragon: a doll's bone poses are in GUI
 * space, and a rider seated from them in the next world frame would be misplaced.
 */
public final class BoneCacheGuard {
	private record Saved(Map<String, ?> offsets, Map<String, ?> rotations, Map<String, ?> updateTicks) {}

	// Ids begun since the last restoreAll; a missing cache entry is kept as null.
	private static final Map<Integer, Saved> SAVED = new HashMap<>();

	private BoneCacheGuard() {}

	/**
	 * Keeps the id's cache entries, once until restoreAll, so the first call keeps the world's values.
	 */
	public static void begin(final int dragonId) {
		// Each inner map is copied because the doll's draw writes into the very maps the cache
		// holds. Without the copy, the saved entry would change along with the cache and restore
		// nothing.
		SAVED.computeIfAbsent(dragonId, id -> new Saved(
			copy(DragonRendererAccessor.ds$getBoneOffsets().get(id)),
			copy(DragonRendererAccessor.ds$getBoneRotations().get(id)),
			copy(DragonRendererAccessor.ds$getBoneUpdateTicks().get(id))
		));
	}

	/**
	 * Puts back what was kept, dropping entries the doll made for ids that had none, and forgets the ids.
	 */
	public static void restoreAll() {
		SAVED.forEach((id, saved) -> {
			restore(DragonRendererAccessor.ds$getBoneOffsets(), id, saved.offsets());
			restore(DragonRendererAccessor.ds$getBoneRotations(), id, saved.rotations());
			restore(DragonRendererAccessor.ds$getBoneUpdateTicks(), id, saved.updateTicks());
		});
		// Cleared after the loop so that the next begin takes a fresh snapshot instead of finding
		// the old one.
		SAVED.clear();
	}

	private static <V> Map<String, V> copy(final Map<String, V> entries) {
		return entries == null ? null : new HashMap<>(entries);
	}

	@SuppressWarnings("unchecked")
	private static <V> void restore(final Map<Integer, Map<String, V>> cache, final int id, final Map<String, ?> saved) {
		if (saved == null) {
			cache.remove(id);
		} else {
			// The cast holds because each saved map was copied from the same cache it is put back
			// into.
			cache.put(id, (Map<String, V>) saved);
		}
	}
}
