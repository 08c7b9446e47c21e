/*
 * Tests the Yes Steve Model hooks using classes placed in that mod's package. A layer that passes
 * the YSM paper doll check must render under all three flags, while a plain layer beside it sees
 * none, with either LayeredDraw or GuiLayerManager. A YSM ModelScreen must frame the local player
 * at height 1.8 and scale 1 but show other players as set. A YSM doll of a dragon must show the
 * expected neck values without changing MovementData.
 */
package com.cytefen.dsneckfix_pdc;

import static com.cytefen.dsneckfix_pdc.Frames.draw;
import static com.cytefen.dsneckfix_pdc.Frames.drawn;
import static com.cytefen.dsneckfix_pdc.Frames.neck;
import static com.cytefen.dsneckfix_pdc.Frames.pose;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;

import com.cytefen.dsneckfix_pdc.client.MovementDataCompat;
import com.elfmcys.yesstevemodel.client.ModelScreen;
import com.elfmcys.yesstevemodel.client.PaperDollLayer;
import com.elfmcys.yesstevemodel.client.PaperDollProbeLayer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.Example;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

import org.junit.jupiter.api.Test;

class YsmTest {
	private static final DeltaTracker HALF = new DeltaTracker(0.5F);

	@Test
	void onlyTheYsmLayerRendersUnderTheFlagsWithEitherManager() {
		final boolean[] other = new boolean[3];
		// The plain layer copies the flags it sees into other. It runs after the YSM layer in
		// LayeredDraw and before it in GuiLayerManager, so all false shows the flags are off on
		// both sides.
		final LayeredDraw.Layer plain = (gui, delta) -> System.arraycopy(PaperDollProbeLayer.flags(), 0, other, 0, 3);
		final PaperDollProbeLayer ysm = new PaperDollProbeLayer();
		new LayeredDraw().add(ysm).add(plain).render(new GuiGraphics(), HALF);
		assertArrayEquals(new boolean[] {true, true, true}, ysm.flags);
		assertArrayEquals(new boolean[3], other);

		final PaperDollProbeLayer managed = new PaperDollProbeLayer();
		new GuiLayerManager().add(plain).add(managed).render(new GuiGraphics(), HALF);
		assertArrayEquals(new boolean[] {true, true, true}, managed.flags);
		// Read directly after the render: every flag is off again.
		assertArrayEquals(new boolean[3], PaperDollProbeLayer.flags());
	}

	@Test
	void ysmScreenFramesTheLocalPlayerAsHeight18AndScale1() {
		final Player alice = Example.scene("Alice", 2.0);
		// The screen reports the two values set here as preview height and scale. Alice, the
		// scene's player, is framed at 1.8 and 1 regardless; Bob keeps his 2.5 and 0.9.
		alice.setSize(3.6F, 1.5F);
		final ModelScreen screen = new ModelScreen(alice);
		screen.renderWithTooltip(new GuiGraphics(), 0, 0, 1);
		assertEquals(1.8F, screen.previewHeight);
		assertEquals(1.0F, screen.previewScale);

		final Player bob = Example.player("Bob", 0);
		bob.setSize(2.5F, 0.9F);
		final ModelScreen other = new ModelScreen(bob);
		other.renderWithTooltip(new GuiGraphics(), 0, 0, 1);
		assertEquals(2.5F, other.previewHeight);
		assertEquals(0.9F, other.previewScale);

		final float[] read = new float[1];
		// A screen outside the YSM package sees Alice's real height of 3.6 while it renders, and
		// the height is 3.6 after it too.
		new Screen() {
			@Override
			public void render(final GuiGraphics gui, final int mouseX, final int mouseY, final float partialTick) {
				read[0] = alice.getBbHeight();
			}
		}.renderWithTooltip(new GuiGraphics(), 0, 0, 1);
		assertEquals(3.6F, read[0], 1.0E-5F);
		assertEquals(3.6F, alice.getBbHeight(), 1.0E-5F);
	}

	@Test
	void ysmDollOfAGlidingDragonFacesTheViewWithTheHeadStraight() {
		final Player alice = Example.scene("Alice", 2.0);
		pose(alice, 0, 90, 0);
		draw(alice, 1);
		pose(alice, 10, 10, 25);
		alice.yRotO = 40;
		// Yaw goes from 40 to 60, so at partial tick 0.5 the interpolated yaw is 50, which the
		// gliding doll shows as its body yaw together with pitch 25.
		alice.setYRot(60);
		final MovementDataCompat.Snapshot before = MovementDataCompat.snapshot(MovementData.getData(alice));

		assertArrayEquals(new double[] {0, 45, 0}, neck(ysmDoll()), 1.0E-4);
		DragonStateProvider.getData(alice).gliding = true;
		assertArrayEquals(new double[] {50, 0, 25}, neck(ysmDoll()), 1.0E-4);
		// Compared against the snapshot to show that neither doll wrote back to MovementData.
		assertEquals(before, MovementDataCompat.snapshot(MovementData.getData(alice)));
	}

	/**
	 * Draws one YSM paper doll layer through LayeredDraw and returns its first draw.
	 */
	private static net.minecraft.client.renderer.SubmitNodeCollector.Drawn ysmDoll() {
		drawn().clear();
		new LayeredDraw().add(new PaperDollLayer()).render(new GuiGraphics(), HALF);
		return drawn().get(0);
	}
}
