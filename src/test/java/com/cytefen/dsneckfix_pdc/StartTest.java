/*
 * Checks that loading the mods constructs this mod first in the list and that its container holds
 * Config.SPEC as the client config. It then checks that a YSM screen preview scope changes what
 * getBbHeight reports for a dragon player: 1.8 inside the scope, and 3.6 again after the pop.
 */
package com.cytefen.dsneckfix_pdc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.Example;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void loaderConstructsTheModWhichRegistersItsClientConfigWithTheMixinsApplied() throws Exception {
		final List<ModContainer> mods = StandInLauncher.loadMods();
		assertEquals("dsneckfix_pdc", mods.get(0).getModId());
		assertSame(Config.SPEC, mods.get(0).getConfig(ModConfig.Type.CLIENT));

		final Player player = Example.scene("Start", 2.0);
		DsNeckFix.pushYsmScreenPreview();
		try {
			assertEquals(1.8F, player.getBbHeight());
		} finally {
			DsNeckFix.popYsmScreenPreview();
		}
		assertEquals(3.6F, player.getBbHeight(), 1.0E-5F);
	}
}
