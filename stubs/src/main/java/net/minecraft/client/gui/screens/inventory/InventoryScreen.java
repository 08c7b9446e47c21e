// Stand-in for Minecraft's InventoryScreen.renderEntityInInventory, with Dragon Survival's hook in it: the
// GUI doll of a dragon player is its dragon.
package net.minecraft.client.gui.screens.inventory;

import by.dragonsurvivalteam.dragonsurvival.client.render.ClientDragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class InventoryScreen {
    public static void renderEntityInInventory(GuiGraphics gui, int x0, int y0, int x1, int y1, float scale, Vector3f translation,
                                               Quaternionf rotation, @Nullable Quaternionf overrideCameraAngle, LivingEntity entity) {
        LivingEntity drawn = entity instanceof Player player && DragonStateProvider.isDragon(player) ? ClientDragonRenderer.getOrCreateDragon(player) : entity;
        EntityRenderer<? super LivingEntity, ?> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(drawn);
        EntityRenderState state = renderer.createRenderState(drawn, 1.0F);
        state.lightCoords = 0xF000F0;
        state.shadowPieces.clear();
        // Only the box's bottom middle is kept here; Minecraft passes the whole box on, and the
        // box also bounds where the doll is drawn.
        gui.submitEntityRenderState(new GuiEntityRenderState(state, new Vector3f((x0 + x1) / 2.0F, y1, 0.0F).add(translation), rotation, overrideCameraAngle, scale));
    }
}
