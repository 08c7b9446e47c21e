// Stand-in for Minecraft's GuiEntityRenderState: an entity doll the GUI draws after the screen.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Lacks the screen coordinates, scissor area and bounds that Minecraft's record carries for the
 * doll.
 */
public record GuiEntityRenderState(EntityRenderState renderState, Vector3f translation, Quaternionf rotation,
                                   @Nullable Quaternionf overrideCameraAngle, float scale) {}
