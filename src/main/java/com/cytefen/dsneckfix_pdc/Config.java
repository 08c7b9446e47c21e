/*
 * Declares the mod's three client toggles on one shared ModConfigSpec builder and builds SPEC from
 * it; DsNeckFix registers SPEC as the client config and reads each value through a static getter.
 */
package com.cytefen.dsneckfix_pdc;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The client config, registered by {@link DsNeckFix}.
 */
public final class Config {
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	public static final ModConfigSpec.BooleanValue DRAGON_DAMAGE_ANIMATIONS = BUILDER
		.comment("Play the player's hurt flash and death animation on their dragon")
		.define("dragonDamageAnimations", true);

	public static final ModConfigSpec.BooleanValue GLIDE_WOBBLE = BUILDER
		.comment("Keep Dragon Survival's glide wobble in paper dolls")
		.define("glideWobble", false);

	public static final ModConfigSpec.BooleanValue PAPER_DOLL_RIDING_CHAIN = BUILDER
		.comment("Draw the players riding with you (and those you ride) in paper dolls")
		.define("paperDollRidingChain", true);

	/**
	 * Built after every define, because static fields initialise from top to bottom, so SPEC holds
	 * all three values.
	 */
	public static final ModConfigSpec SPEC = BUILDER.build();

	private Config() {}
}
