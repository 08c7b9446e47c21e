// Stand-in for Minecraft's GuiGraphics: keeps the entity dolls submitted while the GUI draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;

public class GuiGraphics {
    private final List<GuiEntityRenderState> entities = new ArrayList<>();

    public void submitEntityRenderState(GuiEntityRenderState state) {
        entities.add(state);
    }

    public List<GuiEntityRenderState> drain() {
        List<GuiEntityRenderState> dolls = List.copyOf(entities);
        entities.clear();
        return dolls;
    }
}
