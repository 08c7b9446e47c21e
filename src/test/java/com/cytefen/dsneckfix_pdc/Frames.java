/*
 * Test helpers that render an entity through the client's entity render dispatcher, flush the
 * buffer source, and return a copy of the draws the feature render dispatcher recorded. drawCompat
 * wraps one such render in the compat push/pop, and pose sets both current and previous rotations
 * so that interpolation gives the set angle at any partial tick.
 */
package com.cytefen.dsneckfix_pdc;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector.Drawn;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Draws entities in the stand-in host as the level does, and reads what was drawn. */
final class Frames {
	private Frames() {}

	static List<Drawn> drawn() {
		return Minecraft.getInstance().gameRenderer.getFeatureRenderDispatcher().drawn;
	}

	static List<Drawn> draw(final Entity entity, final float partialTick) {
		final Minecraft minecraft = Minecraft.getInstance();
		// Cleared first so that the result holds only this render's draws.
		drawn().clear();
		minecraft.getEntityRenderDispatcher().render(entity, 0, 0, 0, 0, partialTick, new PoseStack(), minecraft.renderBuffers().bufferSource(), 0);
		minecraft.renderBuffers().bufferSource().endBatch();
		// Copied because the next draw clears the shared list.
		return List.copyOf(drawn());
	}

	/** A paper-doll render: the same draw under the compat flag. */
	static Drawn drawCompat(final Entity entity, final float partialTick) {
		DsNeckFix.pushCompatRendering();
		try {
			// Only the first draw is returned; the pop in finally runs even when the render
			// throws, so the flag never stays raised for later tests.
			return draw(entity, partialTick).get(0);
		} finally {
			DsNeckFix.popCompatRendering();
		}
	}

	static void pose(final LivingEntity entity, final float body, final float head, final float pitch) {
		entity.yBodyRot = entity.yBodyRotO = body;
		entity.yHeadRot = entity.yHeadRotO = head;
		entity.setXRot(pitch);
		entity.xRotO = pitch;
	}

	static double[] neck(final Drawn drawn) {
		return new double[] {drawn.bodyYaw(), drawn.headYaw(), drawn.headPitch()};
	}
}
