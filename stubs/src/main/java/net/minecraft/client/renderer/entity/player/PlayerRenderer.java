// Stand-in for Minecraft's player renderer, with NeoForge's RenderPlayerEvent.Pre and Dragon Survival's
// listeners on it: a rider of a dragon is moved onto its mount's seat, and a dragon player is drawn as its
// dragon in place of the player model.
package net.minecraft.client.renderer.entity.player;

import by.dragonsurvivalteam.dragonsurvival.client.render.ClientDragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

public class PlayerRenderer extends LivingEntityRenderer<Player> {
    @Override
    public void submit(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        Player player = (Player) state.entity;
        poseStack.pushPose();
        Vec3 seat = DragonRenderer.getMountingBonePositionCorrection(player, state.partialTick);
        if (seat != null) {
            poseStack.translate(seat.x, seat.y, seat.z);
        }
        RenderPlayerEvent.Pre event = new RenderPlayerEvent.Pre(player, state.partialTick, poseStack, collector, camera);
        // Only Dragon Survival's listener gets the event, called directly; NeoForge posts it on
        // its bus to every subscriber.
        ClientDragonRenderer.renderDragon(event);
        if (!event.isCanceled()) {
            super.submit(state, poseStack, collector, camera);
        }
        poseStack.popPose();
    }
}
