// Stand-in for a Yes Steve Model screen: a preview doll of an entity (the local player), framed by the
// height and scale it reads.
package com.elfmcys.yesstevemodel.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ModelScreen extends Screen {
    private final LivingEntity entity;
    public float previewHeight;
    public float previewScale;

    public ModelScreen(LivingEntity entity) {
        this.entity = entity;
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        previewHeight = entity.getBbHeight();
        previewScale = entity.getScale();
        InventoryScreen.renderEntityInInventory(gui, 300, 40, 400, 200, 90.0F / (previewHeight * previewScale), new Vector3f(),
                new Quaternionf().rotateZ(Mth.PI), null, entity);
    }
}
