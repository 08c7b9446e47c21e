// Stand-in for Dragon Survival's DragonStateProvider: each player's dragon state.
package by.dragonsurvivalteam.dragonsurvival.common.capability;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DragonStateProvider {
    private static final Map<Integer, DragonStateHandler> DATA = new HashMap<>();

    public static DragonStateHandler getData(Player player) {
        return DATA.computeIfAbsent(player.getId(), id -> new DragonStateHandler());
    }

    public static boolean isDragon(Entity entity) {
        return entity instanceof Player player && getData(player).isDragon();
    }
}
