// Stand-in for Minecraft's LivingEntity: body and head rotations, hurt and death ticks, and scale.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int deathTime;
    protected float scale = 1.0F;

    public LivingEntity(String name) {
        super(name);
    }

    /**
     * Returns the stored field; Minecraft's derives the scale from the scale attribute.
     */
    public float getScale() {
        return scale;
    }
}
