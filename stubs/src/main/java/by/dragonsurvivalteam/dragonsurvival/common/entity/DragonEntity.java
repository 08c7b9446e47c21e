// Stand-in for Dragon Survival's DragonEntity: the entity a dragon player is drawn as.
package by.dragonsurvivalteam.dragonsurvival.common.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DragonEntity extends LivingEntity {
    private final Player player;
    public boolean isInInventory;
    /** The body's pitch and roll in flight, read into the render data. */
    public float prevXRot;
    public float prevZRot;

    public DragonEntity(Player player) {
        super(player.getName() + "'s dragon");
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
