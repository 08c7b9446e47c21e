/*
 * Exposes DragonRenderer's three static bone caches. Each maps an integer key to a map from bone
 * name to an offset, a rotation or a last update tick.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes {@link DragonRenderer}'s static bone caches (offsets, rotations and update ticks).
 */
@Mixin(value = DragonRenderer.class, remap = false)
public interface DragonRendererAccessor {

    /**
     * Mixin replaces these static bodies with the real field read when the accessor is applied.
     * The AssertionError is reached only if it is not applied.
     */
    @Accessor("BONE_OFFSETS")
    static Map<Integer, Map<String, Vec3>> ds$getBoneOffsets() {
        throw new AssertionError();
    }

    @Accessor("BONE_ROTATIONS")
    static Map<Integer, Map<String, Quaternionf>> ds$getBoneRotations() {
        throw new AssertionError();
    }

    @Accessor("BONE_UPDATE_TICKS")
    static Map<Integer, Map<String, Long>> ds$getBoneUpdateTicks() {
        throw new AssertionError();
    }
}
