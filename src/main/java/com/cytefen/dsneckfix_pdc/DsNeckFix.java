/*
 * Holds the mod's entry point, whose constructor registers the client config, and static state
 * that the mixins share. Five render-scope counters are each raised by a push and lowered by a
 * pop, so nested scopes work as long as every push has a matching pop, usually in try/finally as
 * the tests do. Config getters wrap the spec values and are read on every call. Class-name checks
 * recognise Yes Steve Model paper doll layers and screens.
 */
package com.cytefen.dsneckfix_pdc;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's start, and the render-scope flags its mixins share. Each flag is a counter: a push/pop pair
 * nests, and the flag reads as set while any push is open. All access stays on the render thread.
 */
@Mod(DsNeckFix.MOD_ID)
public final class DsNeckFix {
	public static final String MOD_ID = "dsneckfix_pdc";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	// Yes Steve Model's classes are recognised by their package, so the mod needs no compile-time link to it.
	private static final String YSM_PACKAGE = "com.elfmcys.yesstevemodel.";

	/**
	 * These are counters rather than booleans so that an inner pop cannot clear a scope an outer
	 * push still holds: push, push, pop leaves 1, which still reads as set. An unmatched pop takes
	 * a counter below zero, and it stays unset until enough pushes bring it above zero again.
	 */
	private static int compatRendering;
	private static int ysmPaperDoll;
	private static int ysmScreenPreview;
	private static int chainRendering;
	private static int paperDollGunData;
	/**
	 * Set by the first logYsmPaperDollLayerOnce call and never reset, so the info line appears at
	 * most once while the class is loaded.
	 */
	private static boolean ysmPaperDollLayerLogged;

	/**
	 * The loader calls this with the mod's container; registering SPEC as the CLIENT config ties
	 * the Config values to the client config.
	 */
	public DsNeckFix(final ModContainer container) {
		container.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
	}

	public static void pushCompatRendering() {
		compatRendering++;
	}

	public static void popCompatRendering() {
		compatRendering--;
	}

	/**
	 * Set while a paper doll (or another compat render) draws the player, so DS's render reads it as a preview.
	 */
	public static boolean isRenderingForCompat() {
		return compatRendering > 0;
	}

	public static void pushYsmPaperDoll() {
		ysmPaperDoll++;
	}

	public static void popYsmPaperDoll() {
		ysmPaperDoll--;
	}

	public static boolean isRenderingYsmPaperDoll() {
		return ysmPaperDoll > 0;
	}

	public static void pushYsmScreenPreview() {
		ysmScreenPreview++;
	}

	public static void popYsmScreenPreview() {
		ysmScreenPreview--;
	}

	public static boolean isYsmScreenPreview() {
		return ysmScreenPreview > 0;
	}

	public static void pushChainRendering() {
		chainRendering++;
	}

	public static void popChainRendering() {
		chainRendering--;
	}

	public static boolean isRenderingRidingChain() {
		return chainRendering > 0;
	}

	public static void pushPaperDollGunData() {
		paperDollGunData++;
	}

	public static void popPaperDollGunData() {
		paperDollGunData--;
	}

	public static boolean isRenderingPaperDollGunData() {
		return paperDollGunData > 0;
	}

	/**
	 * Each getter reads the spec value when it is called, so a config change, such as the tests'
	 * set calls, applies from the next render on.
	 */
	public static boolean isDragonDamageAnimationsEnabled() {
		return Config.DRAGON_DAMAGE_ANIMATIONS.get();
	}

	public static boolean isGlideWobbleEnabled() {
		return Config.GLIDE_WOBBLE.get();
	}

	public static boolean isPaperDollRidingChainEnabled() {
		return Config.PAPER_DOLL_RIDING_CHAIN.get();
	}

	/**
	 * Both tests must hold: the class is in the Yes Steve Model package and its simple name
	 * contains PaperDoll, as PaperDollLayer and PaperDollProbeLayer do. A null layer gives false.
	 * The package string ends in a dot, so a package that only starts with the same letters does
	 * not match.
	 */
	public static boolean isYsmPaperDollLayer(final Object layer) {
		return layer != null && layer.getClass().getName().startsWith(YSM_PACKAGE) && layer.getClass().getSimpleName().contains("PaperDoll");
	}

	/**
	 * Any class under that package counts, with no check on its simple name; null gives false.
	 */
	public static boolean isYsmScreen(final Object screen) {
		return screen != null && screen.getClass().getName().startsWith(YSM_PACKAGE);
	}

	public static void logYsmPaperDollLayerOnce() {
		if (!ysmPaperDollLayerLogged) {
			ysmPaperDollLayerLogged = true;
			LOGGER.info("Yes Steve Model paper doll layer found; its dragon renders use the paper doll fixes");
		}
	}
}
