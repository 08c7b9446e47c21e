// Stand-in for Minecraft's Player: a living entity with a size that can be set, as the game's players have.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    public Player(String name) {
        super(name);
    }

    public void setSize(float height, float scale) {
        this.height = height;
        this.scale = scale;
    }
}
