// Stand-in for Dragon Survival's DragonStateHandler: whether a player is a dragon, its size, and its flight.
package by.dragonsurvivalteam.dragonsurvival.common.capability;

import net.minecraft.world.entity.player.Player;

public class DragonStateHandler {
    private double visualScale;
    public boolean gliding;

    public void setDragon(double visualScale) {
        this.visualScale = visualScale;
    }

    public boolean isDragon() {
        return visualScale > 0.0;
    }

    public double getVisualScale(Player player, float partialTick) {
        return visualScale;
    }
}
