// Stand-in for Minecraft's GuiEntityRenderer: draws a GUI entity doll at its place and size.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

public class GuiEntityRenderer {
    public void renderToTexture(GuiEntityRenderState state, PoseStack poseStack) {
        Minecraft minecraft = Minecraft.getInstance();
        FeatureRenderDispatcher features = minecraft.gameRenderer.getFeatureRenderDispatcher();
        minecraft.gameRenderer.getLighting().setupFor(Lighting.Entry.ENTITY_IN_UI);
        CameraRenderState camera = new CameraRenderState();
        if (state.overrideCameraAngle() != null) {
            camera.orientation = state.overrideCameraAngle().conjugate(new Quaternionf()).rotateY(Mth.PI);
        }
        poseStack.translate(state.translation().x, state.translation().y, state.translation().z);
        poseStack.scale(state.scale(), state.scale(), state.scale());
        poseStack.mulPose(state.rotation());
        minecraft.getEntityRenderDispatcher().submit(state.renderState(), camera, 0.0, 0.0, 0.0, poseStack, features.getSubmitNodeStorage());
        features.renderAllFeatures();
    }
}
