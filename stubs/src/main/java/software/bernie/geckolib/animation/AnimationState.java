// Stand-in for GeckoLib's AnimationState: the animatable and the partial tick of an animation pass.
package software.bernie.geckolib.animation;

public class AnimationState<T> {
    private final T animatable;
    private final float partialTick;

    public AnimationState(T animatable, float partialTick) {
        this.animatable = animatable;
        this.partialTick = partialTick;
    }

    public T getAnimatable() {
        return animatable;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
