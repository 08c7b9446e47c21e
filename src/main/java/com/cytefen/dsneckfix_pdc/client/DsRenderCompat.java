/*
 * Checks once, when the class loads, whether Dragon Survival's DragonAnimationState class is
 * present, so callers can branch on it.
 */
package com.cytefen.dsneckfix_pdc.client;

public final class DsRenderCompat {
	private static final boolean ANIMATION_STATE = hasClass("by.dragonsurvivalteam.dragonsurvival.client.render.util.DragonAnimationState");

	private DsRenderCompat() {}

	public static boolean usesAnimationState() {
		return ANIMATION_STATE;
	}

	private static boolean hasClass(String name) {
		try {
			// Passing false skips static initializers; any Throwable, including linkage errors,
			// counts as absent.
			Class.forName(name, false, DsRenderCompat.class.getClassLoader());
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}
}
