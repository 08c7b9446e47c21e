// Stand-in for tr7zw PaperDoll's HUD renderer: draws the camera entity's doll in the screen corner and at the
// size its settings give.
package dev.tr7zw.paperdoll;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.tr7zw.trender.gui.client.RenderContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Quaternionf;

public class PaperDollRenderer {
    private final PaperDollShared instance;

    public PaperDollRenderer(PaperDollShared instance) {
        this.instance = instance;
    }

    public void render(float delta, RenderContext context) {
        if (!shouldRender()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        PaperDollSettings settings = instance.settings;
        String location = settings.location.name();
        float x = location.endsWith("RIGHT") ? minecraft.getWindow().getGuiScaledWidth() - (25 + settings.dollXOffset) : 25 + settings.dollXOffset;
        float y = location.startsWith("BOTTOM") ? minecraft.getWindow().getGuiScaledHeight() - (55 + settings.dollYOffset) : 55 + settings.dollYOffset;
        int size = 25 + settings.dollSize;
        RenderSystem.getModelViewStack().pushMatrix().translate(x, y, 1050.0F).scale(-1.0F, 1.0F, 1.0F);
        RenderSystem.applyModelViewMatrix();
        PoseStack poseStack = new PoseStack();
        poseStack.translate(0.0, 0.0, 1000.0);
        poseStack.scale(size, size, size);
        poseStack.mulPose(new Quaternionf().rotateZ((float) Math.PI));
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        instance.isExtractingPaperDoll = true;
        minecraft.getEntityRenderDispatcher().render(minecraft.getCameraEntity(), 0.0, 0.0, 0.0, 0.0F, delta, poseStack, buffers, 0xF000F0);
        buffers.endBatch();
        instance.isExtractingPaperDoll = false;
        RenderSystem.getModelViewStack().popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    private boolean shouldRender() {
        return instance.settings.dollEnabled && Minecraft.getInstance().getCameraEntity() != null;
    }
}
