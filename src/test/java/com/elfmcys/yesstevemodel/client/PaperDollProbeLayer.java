/*
 * A HUD layer in Yes Steve Model's package whose simple name contains PaperDoll, so
 * isYsmPaperDollLayer accepts it. flags() reads the screen preview, paper doll and compat flags in
 * that order, and render stores what it saw.
 */
package com.elfmcys.yesstevemodel.client;

import com.cytefen.dsneckfix_pdc.DsNeckFix;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

/** A HUD layer in Yes Steve Model's package that records the render flags it is drawn under. */
public class PaperDollProbeLayer implements LayeredDraw.Layer {
	public boolean[] flags;

	public static boolean[] flags() {
		return new boolean[] {DsNeckFix.isYsmScreenPreview(), DsNeckFix.isRenderingYsmPaperDoll(), DsNeckFix.isRenderingForCompat()};
	}

	@Override
	public void render(final GuiGraphics gui, final DeltaTracker deltaTracker) {
		flags = flags();
	}
}
