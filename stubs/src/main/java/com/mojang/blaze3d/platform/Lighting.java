// Stand-in for Minecraft's Lighting: remembers which light setup is active.
package com.mojang.blaze3d.platform;

public class Lighting {
    private static Entry active = Entry.LEVEL;

    public enum Entry { LEVEL, ITEMS_3D, ENTITY_IN_UI }

    /**
     * Only records the entry; Minecraft's also sets the light directions used for shading.
     */
    public void setupFor(Entry entry) {
        active = entry;
    }

    public static void setupForEntityInInventory() {
        active = Entry.ENTITY_IN_UI;
    }

    public static void setupFor3DItems() {
        active = Entry.ITEMS_3D;
    }
}
