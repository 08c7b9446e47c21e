// Stand-in for GeckoLib's RenderPassInfo: the render state of the pass.
package com.geckolib.renderer.base;

public record RenderPassInfo<R extends GeoRenderState>(R renderState) {}
