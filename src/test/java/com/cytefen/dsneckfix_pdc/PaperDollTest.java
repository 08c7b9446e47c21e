/*
 * Tests the two paper doll paths end to end: the inventory doll, through
 * InventoryScreen.renderEntityInInventory and then GuiEntityRenderer, and the HUD doll, through
 * PaperDollRenderer. The checks cover four things: Dragon Survival's bone caches are left as the
 * world drew them; riders are seated on each mount at the group scale; the option and doll
 * settings are followed; and a failed chain falls back to the single dragon. Each test builds its
 * own scene, and resetConfig turns the chain option back on afterwards.
 */
package com.cytefen.dsneckfix_pdc;

import static com.cytefen.dsneckfix_pdc.Frames.draw;
import static com.cytefen.dsneckfix_pdc.Frames.drawn;
import static com.cytefen.dsneckfix_pdc.Frames.pose;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import by.dragonsurvivalteam.dragonsurvival.client.render.ClientDragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;

import com.cytefen.dsneckfix_pdc.mixin.DragonRenderDataAccessor;
import com.geckolib.renderer.base.GeoRenderState;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.tr7zw.paperdoll.PaperDollRenderer;
import dev.tr7zw.paperdoll.PaperDollSettings;
import dev.tr7zw.paperdoll.PaperDollShared;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.render.pip.GuiEntityRenderer;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.SubmitNodeCollector.Drawn;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.Example;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PaperDollTest {
	/**
	 * Config values are static and shared between tests, so a test that turns the option off would
	 * otherwise leave it off for the next test.
	 */
	@AfterEach
	void resetConfig() {
		Config.PAPER_DOLL_RIDING_CHAIN.set(true);
	}

	/**
	 * Builds the render states the way the inventory does, then renders each queued state to
	 * texture. inUI is set on each dragon's render data between those two steps; in the first test
	 * it selects head yaw 90 when true and 0 when false.
	 */
	private static List<Drawn> guiDoll(final LivingEntity entity, final boolean inUI) {
		final GuiGraphics gui = new GuiGraphics();
		InventoryScreen.renderEntityInInventory(gui, 0, 0, 100, 100, 30, new Vector3f(), new Quaternionf(), null, entity);
		// Cleared after the states are built and before they are drawn, so only the texture
		// renders are returned.
		drawn().clear();
		for (final GuiEntityRenderState doll : gui.drain()) {
			final Object data = ((GeoRenderState) doll.renderState()).getGeckolibData(DragonRenderer.DRAGON_RENDER_DATA);
			((DragonRenderDataAccessor) data).ds$setInUI(inUI);
			new GuiEntityRenderer().renderToTexture(doll, new PoseStack());
		}
		return List.copyOf(drawn());
	}

	/**
	 * Map.copyOf takes a snapshot that later draws cannot change. It throws when the id has no
	 * entry, so the dragon must already have been drawn in the world.
	 */
	private static List<Map<String, ?>> boneCaches(final int dragonId) {
		return List.of(Map.copyOf(DragonRenderer.BONE_OFFSETS.get(dragonId)), Map.copyOf(DragonRenderer.BONE_ROTATIONS.get(dragonId)),
			Map.copyOf(DragonRenderer.BONE_UPDATE_TICKS.get(dragonId)));
	}

	@Test
	void guiDollOfADragonRunsUnderCompatAndLeavesTheBoneCachesAsTheyWere() {
		final Player alice = Example.scene("Alice", 2.0);
		pose(alice, 0, 90, 0);
		// A world draw first, so that the caches hold entries for this dragon and MovementData
		// holds body 0 and head 90.
		draw(alice, 1);
		pose(alice, 30, 70, 20);
		final int dragonId = ClientDragonRenderer.getDragon(alice).getId();
		final List<Map<String, ?>> world = boneCaches(dragonId);

		assertEquals(90.0, guiDoll(alice, true).get(0).headYaw(), 1.0E-4);
		// The doll drawn with inUI true is expected to change the caches. The world draw below
		// refreshes them before the inUI false doll is compared against them.
		assertNotEquals(world, boneCaches(dragonId));

		draw(alice, 1);
		final List<Map<String, ?>> before = boneCaches(dragonId);
		assertEquals(0.0, guiDoll(alice, false).get(0).headYaw(), 1.0E-4);
		assertEquals(before, boneCaches(dragonId));
	}

	@Test
	void guiDollDrawsEachRiderOnItsMountsSeatOnlyWithTheOptionOn() {
		final Player alice = Example.scene("Alice", 2.0);
		final Player carol = Example.player("Carol", 1.0);
		final Player dave = Example.player("Dave", 0);
		carol.startRiding(alice);
		dave.startRiding(carol);
		pose(alice, 180, 180, 0);
		pose(dave, 180, 180, 0);
		draw(alice, 1);
		draw(carol, 1);
		// Carol is posed after her world draw, so the doll has to bring her dragon up to date from
		// her rotations: body 20, head 50 - 20 = 30, pitch 10, as asserted below.
		pose(carol, 20, 50, 10);

		final List<Drawn> chain = guiDoll(alice, false);
		assertEquals(List.of("Alice's dragon", "Carol's dragon", "Dave"), chain.stream().map(Drawn::entity).toList());
		// Each rider stands on its mount's MountingBone, scaled by the group scale (host 1 / visual scale 2).
		assertSeated(chain.get(0), chain.get(1), new Vector3f(0, 1.425F, -0.2F));
		assertSeated(chain.get(1), chain.get(2), new Vector3f(0, 1.425F, 0.2F));
		assertEquals(chain.get(0).scale() / 2, chain.get(1).scale(), 1.0E-3);
		// A rider's dragon is brought up to date from the rider's rotations, and keeps its head values.
		assertArrayEquals(new double[] {20, 30, 10}, Frames.neck(chain.get(1)), 1.0E-4);

		// A rider's doll draws only its own part of the chain: itself and those riding it.
		assertEquals(List.of("Carol's dragon", "Dave"), guiDoll(carol, false).stream().map(Drawn::entity).toList());

		Config.PAPER_DOLL_RIDING_CHAIN.set(false);
		assertEquals(1, guiDoll(alice, false).size());
	}

	/**
	 * mul and add change seatAndPivot in place, so each call passes a new vector. The seat is
	 * scaled by the mount's scale and moved to its position, and the rider must be within 1e-3 of
	 * it.
	 */
	private static void assertSeated(final Drawn mount, final Drawn rider, final Vector3f seatAndPivot) {
		final Vector3f expected = seatAndPivot.mul(mount.scale()).add(mount.at());
		assertEquals(0.0F, expected.distance(rider.at()), 1.0E-3F, () -> rider + " not on " + mount);
	}

	@Test
	void hudDollDrawsTheWholeChainWhereAndHowTheSettingsSay() {
		final Player alice = Example.scene("Alice", 2.0);
		final Player bob = Example.player("Bob", 0);
		bob.startRiding(alice);
		pose(bob, 0, 40, 0);
		final PaperDollShared shared = new PaperDollShared();
		// atan(-20 / 40) = atan(-0.5) ≈ -0.4636 rad. Twenty times that, about -9.27, is the
		// rider's head yaw in LOCKED mode. FREE mode adds Bob's head rotation of 40, giving about
		// 30.73.
		final float side = (float) Math.atan(-20 / 40.0);

		shared.settings.location = PaperDollSettings.DollLocation.TOP_RIGHT;
		shared.settings.dollHeadMode = PaperDollSettings.DollHeadMode.LOCKED;
		List<Drawn> hud = hud(shared);
		assertEquals(2, hud.size());
		// 25 from the right edge; the chain stands 67.5 high, so it moves down from 55 until its top is on screen.
		assertEquals(0.0F, hud.get(0).at().distance(455, 67.5F, 2050), 1.0E-3F);
		assertEquals(25.0F, hud.get(0).scale(), 1.0E-3F);
		// The rider is drawn at the group scale, as in the GUI doll (host 1 / visual scale 2).
		assertEquals(12.5F, hud.get(1).scale(), 1.0E-3F);
		assertEquals(side * 20, hud.get(1).headYaw(), 1.0E-3);
		// LOCKED mode must not write back to the rider's own yHeadRot, which keeps the posed 40.
		assertEquals(40.0F, bob.yHeadRot);

		shared.settings.location = PaperDollSettings.DollLocation.BOTTOM_LEFT;
		shared.settings.dollHeadMode = PaperDollSettings.DollHeadMode.FREE;
		hud = hud(shared);
		assertEquals(0.0F, hud.get(0).at().distance(25, 215, 2050), 1.0E-3F);
		assertEquals(side * 20 + 40, hud.get(1).headYaw(), 1.0E-3);

		// The rider's own doll, though the rider is no dragon, draws the chain it rides in.
		Minecraft.getInstance().player = bob;
		assertEquals(List.of("Alice's dragon", "Bob"), hud(shared).stream().map(Drawn::entity).toList());
	}

	@Test
	void hudDollIsTheSingleDollWhenTheVehicleIsHiddenOrTheOptionOff() {
		final Player alice = Example.scene("Alice", 2.0);
		final Player bob = Example.player("Bob", 0);
		bob.startRiding(alice);
		pose(alice, 0, 0, 0);
		draw(alice, 1);
		// The live body yaw 30 is never synced by a world draw, so the yaw of 0 asserted below
		// shows it was not copied.
		pose(alice, 30, 30, 0);
		final PaperDollShared shared = new PaperDollShared();

		shared.settings.hideVehicle = true;
		// With hideVehicle on and the camera on Bob, only Bob is drawn, without his mount.
		Minecraft.getInstance().cameraEntity = bob;
		assertEquals(List.of("Bob"), hud(shared).stream().map(Drawn::entity).toList());

		// Clearing the camera stops the vehicle from being hidden, so the single dragon below
		// comes from the option being off.
		Minecraft.getInstance().cameraEntity = null;
		Config.PAPER_DOLL_RIDING_CHAIN.set(false);
		final List<Drawn> single = hud(shared);
		assertEquals(List.of("Alice's dragon"), single.stream().map(Drawn::entity).toList());
		// Under the compat flag the dragon is read as in the inventory: the live body yaw is not copied.
		assertEquals(0.0, single.get(0).yaw(), 1.0E-4);
	}

	@Test
	void hudDollFallsBackToTheSingleDollWhenTheChainFails() {
		final Player alice = Example.scene("Alice", 2.0);
		// Eve's getBbHeight throws, so building the chain fails. The HUD must still draw Alice's
		// dragon alone rather than drop the doll or pass the exception on.
		new Player("Eve") {
			@Override
			public float getBbHeight() {
				throw new IllegalStateException("no size");
			}
		}.startRiding(alice);

		assertEquals(List.of("Alice's dragon"), hud(new PaperDollShared()).stream().map(Drawn::entity).toList());
	}

	/**
	 * Clears the shared draw list first and returns a copy of it, as Frames.draw does.
	 */
	private static List<Drawn> hud(final PaperDollShared shared) {
		drawn().clear();
		new PaperDollRenderer(shared).render(1, null);
		return List.copyOf(drawn());
	}
}
