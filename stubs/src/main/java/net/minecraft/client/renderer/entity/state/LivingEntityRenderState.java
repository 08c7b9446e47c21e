// Stand-in for Minecraft's LivingEntityRenderState.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float scale = 1.0F;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float bodyRot;
    public float yRot;
    public float xRot;
    public boolean hasRedOverlay;
    public float deathTime;
}
