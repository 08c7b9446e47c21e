// Stand-in for Dragon Survival's ClientDragonRenderer: each dragon player's dragon entity, and the
// RenderPlayerEvent.Pre listener that draws a dragon player as its dragon.
package by.dragonsurvivalteam.dragonsurvival.client.render;

import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;
import by.dragonsurvivalteam.dragonsurvival.server.handlers.ServerFlightHandler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

public class ClientDragonRenderer {
    private static final Map<Integer, DragonEntity> DRAGONS = new HashMap<>();

    public static DragonEntity getDragon(Player player) {
        return DRAGONS.get(player.getId());
    }

    public static DragonEntity getOrCreateDragon(Player player) {
        return DRAGONS.computeIfAbsent(player.getId(), id -> new DragonEntity(player));
    }

    public static void renderDragon(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof Player player) || !DragonStateProvider.isDragon(player)) {
            return;
        }
        event.setCanceled(true);
        DragonEntity dragon = getOrCreateDragon(player);
        float partialTick = event.getPartialTick();
        // A gliding dragon is drawn pitched along its flight.
        dragon.prevXRot = ServerFlightHandler.isGliding(player) ? player.getXRot() : 0.0F;
        prepareDragonRenderState(player, dragon, partialTick);
        handleFlightMovement(player, dragon);
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        dispatcher.submit(dispatcher.getRenderer(dragon).createRenderState(dragon, partialTick), event.getCameraRenderState(), 0.0, 0.0, 0.0,
                event.getPoseStack(), event.getSubmitNodeCollector());
    }

    /** Outside the inventory, the player's live rotations become the dragon's movement, the old ones its last. */
    public static void prepareDragonRenderState(Player player, DragonEntity dragon, float partialTick) {
        if (!dragon.isInInventory) {
            MovementData movement = MovementData.getData(player);
            movement.bodyYawLastFrame = movement.bodyYaw;
            movement.headYawLastFrame = movement.headYaw;
            movement.headPitchLastFrame = movement.headPitch;
            movement.bodyYaw = Mth.lerp(partialTick, player.yBodyRotO, player.yBodyRot);
            movement.headYaw = Mth.lerp(partialTick, player.yHeadRotO, player.yHeadRot) - movement.bodyYaw;
            movement.headPitch = player.getXRot();
        }
    }

    /** The glide wobble: a gliding dragon rolls into its turn. */
    public static void handleFlightMovement(Player player, DragonEntity dragon) {
        MovementData movement = MovementData.getData(player);
        dragon.prevZRot = ServerFlightHandler.isGliding(player) ? (float) (movement.bodyYaw - movement.bodyYawLastFrame) * 2.0F : 0.0F;
    }
}
