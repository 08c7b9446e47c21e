// Stand-in for Minecraft's OverlayTexture: packs the white flash and the red hurt tint into one int.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static int pack(float white, boolean hurt) {
        return (int) (white * 15.0F) | (hurt ? 3 : 10) << 16;
    }
}
