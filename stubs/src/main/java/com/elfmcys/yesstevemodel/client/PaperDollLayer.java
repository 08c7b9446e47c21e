// Stand-in for Yes Steve Model's HUD paper doll layer: draws the local player's doll through the player render.
package com.elfmcys.yesstevemodel.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

import org.joml.Quaternionf;

public class PaperDollLayer implements LayeredDraw.Layer {
    @Override
    public void render(GuiGraphics gui, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        PoseStack poseStack = new PoseStack();
        poseStack.translate(40.0, 230.0, 100.0);
        poseStack.scale(30.0F, 30.0F, 30.0F);
        poseStack.mulPose(new Quaternionf().rotateZ((float) Math.PI));
        minecraft.getEntityRenderDispatcher().render(minecraft.player, 0.0, 0.0, 0.0, 0.0F, deltaTracker.getGameTimeDeltaPartialTick(false), poseStack,
                minecraft.renderBuffers().bufferSource(), 0xF000F0);
        minecraft.renderBuffers().bufferSource().endBatch();
    }
}
