/*
 * Tests the world and compat render paths of a dragon player. Most tests pose the player, draw
 * once in the world so that MovementData holds known values, pose again, and then compare a world
 * draw with a compat draw. They check neck angles, body yaw, the restore of MovementData, the
 * mirrored damage overlay and death time, glide tilt and roll, and a rider dragon's offset.
 * resetConfig puts both options back to their defaults after each test.
 */
package com.cytefen.dsneckfix_pdc;

import static com.cytefen.dsneckfix_pdc.Frames.draw;
import static com.cytefen.dsneckfix_pdc.Frames.drawCompat;
import static com.cytefen.dsneckfix_pdc.Frames.neck;
import static com.cytefen.dsneckfix_pdc.Frames.pose;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import by.dragonsurvivalteam.dragonsurvival.client.render.ClientDragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;

import com.cytefen.dsneckfix_pdc.client.MovementDataCompat;
import com.cytefen.dsneckfix_pdc.client.RenderStateStore;

import net.minecraft.client.renderer.SubmitNodeCollector.Drawn;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Example;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorldRenderTest {
	@AfterEach
	void resetConfig() {
		Config.DRAGON_DAMAGE_ANIMATIONS.set(true);
		Config.GLIDE_WOBBLE.set(false);
	}

	@Test
	void compatRenderDrawsTheNeckFromThePlayerWithoutCopyingLiveRotations() {
		final Player alice = Example.scene("Alice", 2.0);
		pose(alice, 0, 90, 0);
		draw(alice, 1);
		pose(alice, 30, 70, 20);

		final Drawn doll = drawCompat(alice, 0.5F);
		assertEquals(0.0, doll.yaw(), 1.0E-4);
		assertArrayEquals(new double[] {30, 0, 20}, neck(doll), 1.0E-4);
		// A world draw takes MovementData from the live pose: body 30, head 70 - 30 = 40, pitch
		// 20. The compat draw above showed the same body and pitch with head 0.
		assertArrayEquals(new double[] {30, 40, 20}, neck(draw(alice, 1).get(0)), 1.0E-4);
	}

	@Test
	void riderAndCarrierKeepTheirHeadValues() {
		final Player alice = Example.scene("Alice", 2.0);
		Example.player("Bob", 0).startRiding(alice);
		pose(alice, 0, 90, 10);
		draw(alice, 1);
		pose(alice, 30, 70, 20);

		// With Bob riding, the compat neck keeps Alice's drawn head 90 and pitch 10, while the
		// body is the live 30.
		assertArrayEquals(new double[] {30, 90, 10}, neck(drawCompat(alice, 1)), 1.0E-4);
	}

	@Test
	void movementIsPutBackAtTheOutermostReturnOnly() {
		final Player alice = Example.scene("Alice", 2.0);
		pose(alice, 0, 90, 0);
		draw(alice, 1);
		pose(alice, 30, 70, 20);
		draw(alice, 1);
		// Snapshot taken after a second world draw; a compat draw at the outermost level must
		// leave MovementData equal to it.
		final MovementDataCompat.Snapshot before = MovementDataCompat.snapshot(MovementData.getData(alice));

		drawCompat(alice, 0.5F);
		assertEquals(before, MovementDataCompat.snapshot(MovementData.getData(alice)));

		// Inside an outer renderDragon of the same player, the inner return leaves the restore to it.
		RenderStateStore.getOrCreate(alice.getId()).depth = 1;
		drawCompat(alice, 0.5F);
		RenderStateStore.remove(alice.getId());
		assertNotEquals(before, MovementDataCompat.snapshot(MovementData.getData(alice)));
	}

	@Test
	void damageTicksAreMirroredForTheRenderOnlyAndOnlyWithTheOptionOn() {
		final Player alice = Example.scene("Alice", 2.0);
		// At partial tick 0.25 the drawn death time is 5 + 0.25 = 5.25.
		alice.deathTime = 5;

		final Drawn dying = draw(alice, 0.25F).get(0);
		assertTrue(dying.redOverlay());
		assertEquals(5.25F, dying.deathTime(), 1.0E-4F);
		assertEquals(OverlayTexture.pack(0, true), dying.overlay());
		// The dragon entity's own deathTime stays 0, so the ticks reach the render only.
		assertEquals(0, ClientDragonRenderer.getDragon(alice).deathTime);

		Config.DRAGON_DAMAGE_ANIMATIONS.set(false);
		final Drawn off = draw(alice, 0.25F).get(0);
		assertFalse(off.redOverlay());
		assertEquals(0.0F, off.deathTime());
	}

	@Test
	void compatRenderTakesTheNonGlidingPathAndDropsTheWobbleUnlessItIsOn() {
		final Player alice = Example.scene("Alice", 2.0);
		DragonStateProvider.getData(alice).gliding = true;
		// Gliding at pitch 30: the world draw at body 0, then a pose at body 10, gives the next
		// world draw a roll of (10 - 0) * 2 = 20 and a tilt of 30.
		pose(alice, 0, 0, 30);
		draw(alice, 1);
		pose(alice, 10, 10, 30);

		final Drawn world = draw(alice, 1).get(0);
		assertEquals(30.0F, world.tilt());
		assertEquals(20.0F, world.roll());
		// The compat draw takes the non-gliding path, so tilt and roll are 0; turning glide wobble
		// on brings the roll of 20 back.
		final Drawn doll = drawCompat(alice, 1);
		assertEquals(0.0F, doll.tilt());
		assertEquals(0.0F, doll.roll());
		Config.GLIDE_WOBBLE.set(true);
		assertEquals(20.0F, drawCompat(alice, 1).roll());
	}

	@Test
	void dragonRidingADragonIsDrawnOneUnitAlongTheMountsBodyYaw() {
		final Player alice = Example.scene("Alice", 2.0);
		final Player carol = Example.player("Carol", 1.0);
		carol.startRiding(alice);
		pose(alice, 90, 90, 0);
		draw(alice, 1);
		final Vec3 seat = DragonRenderer.getMountingBonePositionCorrection(carol, 1);

		final Drawn rider = draw(carol, 1).get(0);
		// Carol faces Alice's body yaw of 90. At that yaw the one-unit offset falls wholly on x,
		// as seat.x - 1.0, with z at the seat. A compat draw of Carol has no offset.
		assertEquals(90.0, rider.yaw(), 1.0E-4);
		assertEquals(seat.x - 1.0, rider.at().x, 1.0E-4);
		assertEquals(seat.z, rider.at().z, 1.0E-4);
		assertEquals(seat.x, drawCompat(carol, 1).at().x, 1.0E-4);
	}
}
