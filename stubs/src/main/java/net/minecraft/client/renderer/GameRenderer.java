// Stand-in for Minecraft's GameRenderer: one frame draws the level's entities, the HUD, the open screen and
// then the GUI's entity dolls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.render.pip.GuiEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public class GameRenderer {
    private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();
    private final Lighting lighting = new Lighting();
    private final GuiEntityRenderer guiEntityRenderer = new GuiEntityRenderer();

    public FeatureRenderDispatcher getFeatureRenderDispatcher() {
        return featureRenderDispatcher;
    }

    public Lighting getLighting() {
        return lighting;
    }

    public void render(DeltaTracker delta) {
        Minecraft minecraft = Minecraft.getInstance();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        float partialTick = delta.getGameTimeDeltaPartialTick(false);
        featureRenderDispatcher.drawn.clear();
        lighting.setupFor(Lighting.Entry.LEVEL);
        // Every entity is submitted here at the origin with a default camera state; Minecraft
        // places each entity relative to the camera.
        for (Entity entity : minecraft.level) {
            dispatcher.submit(dispatcher.getRenderer(entity).createRenderState(entity, partialTick), new CameraRenderState(), 0.0, 0.0, 0.0,
                    new PoseStack(), featureRenderDispatcher.getSubmitNodeStorage());
        }
        featureRenderDispatcher.renderAllFeatures();
        GuiGraphics graphics = new GuiGraphics();
        minecraft.gui.render(graphics, delta);
        // The mouse position is fixed at 0,0 here; Minecraft passes the scaled cursor position.
        if (minecraft.screen != null) {
            minecraft.screen.renderWithTooltip(graphics, 0, 0, partialTick);
        }
        renderGuiEntities(graphics);
    }

    private void renderGuiEntities(GuiGraphics graphics) {
        for (GuiEntityRenderState doll : graphics.drain()) {
            guiEntityRenderer.renderToTexture(doll, new PoseStack());
        }
    }
}
