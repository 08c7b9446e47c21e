// Stand-in for Minecraft's EntityRenderState. It keeps the entity it was made from, so the dispatcher finds
// its renderer.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class EntityRenderState {
    /**
     * Minecraft's render state holds no reference to its entity.
     */
    public Entity entity;
    public float partialTick;
    public int lightCoords;
    public int outlineColor;
    public final List<Object> shadowPieces = new ArrayList<>();
}
