/*
 * Gives read and write access to private fields of DragonRenderer.DragonRenderData. Callers cast a
 * render data object through Object to this interface. DragonRendererMixin saves bodyYaw, swaps it
 * for the root mount's yaw, and puts it back after setupRender. GuiEntityRendererMixin reads inUI
 * to leave UI renders alone.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor over {@link DragonRenderer.DragonRenderData}'s state.
 */
@Mixin(DragonRenderer.DragonRenderData.class)
public interface DragonRenderDataAccessor {

    @Accessor("bodyYaw")
    double ds$getBodyYaw();

    @Accessor("bodyYaw")
    void ds$setBodyYaw(double value);

    @Accessor("inUI")
    boolean ds$getInUI();

    @Accessor("inUI")
    void ds$setInUI(boolean value);

    @Accessor("prevXRot")
    float ds$getPrevXRot();

    @Accessor("prevXRot")
    void ds$setPrevXRot(float value);

    @Accessor("currentTailMotionUp")
    double ds$getCurrentTailMotionUp();

    @Accessor("currentTailMotionUp")
    void ds$setCurrentTailMotionUp(double value);

    /**
     * Only setters exist for visualScale and bodyScaleMultiplier. getModelOffset reads these
     * values through renderData's own visualScale() and bodyScaleMultiplier() methods.
     */
    @Accessor("visualScale")
    void ds$setVisualScale(double value);

    @Accessor("bodyScaleMultiplier")
    void ds$setBodyScaleMultiplier(float value);
}
