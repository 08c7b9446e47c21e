// Stand-in for GeckoLib's GeoBone: a named bone at a pivot, whose position listener gets its pose.
package com.geckolib.cache.model;

import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.BiConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GeoBone {
    private final String name;
    public final Vector3f pivot;
    public BiConsumer<Matrix4f, RenderPassInfo<?>> positionListener;

    public GeoBone(String name, float x, float y, float z) {
        this.name = name;
        this.pivot = new Vector3f(x, y, z);
    }

    public String name() {
        return name;
    }

    public void updateBonePositionListeners(PoseStack poseStack, RenderPassInfo<?> renderPassInfo) {
        if (positionListener != null) {
            positionListener.accept(new Matrix4f(poseStack.last().pose()), renderPassInfo);
        }
    }
}
