// Stand-in for Dragon Survival's ServerFlightHandler: whether a dragon player glides.
package by.dragonsurvivalteam.dragonsurvival.server.handlers;

import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;

import net.minecraft.world.entity.player.Player;

public class ServerFlightHandler {
    public static boolean isGliding(Player player) {
        return DragonStateProvider.isDragon(player) && DragonStateProvider.getData(player).gliding;
    }
}
