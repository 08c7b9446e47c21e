// Stand-in for Dragon Survival's DragonModel: its bones, and the body and head pose its animation queries
// read from the player's MovementData.
package by.dragonsurvivalteam.dragonsurvival.client.models;

import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;

import com.geckolib.cache.model.GeoBone;

import java.util.List;

import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;

public class DragonModel {
    public final List<GeoBone> bones = List.of(new GeoBone("Neck", 0.0F, 1.0F, 0.6F), new GeoBone("Head", 0.0F, 1.4F, 1.0F),
            new GeoBone("MountingBone", 0.0F, 1.2F, -0.2F));
    public double bodyYaw;
    public double headYaw;
    public double headPitch;

    public void applyMolangQueries(AnimationState<DragonEntity> animationState, double currentTick) {
        MovementData movement = MovementData.getData(animationState.getAnimatable().getPlayer());
        float partialTick = animationState.getPartialTick();
        bodyYaw = Mth.lerp(partialTick, movement.bodyYawLastFrame, movement.bodyYaw);
        headYaw = Mth.lerp(partialTick, movement.headYawLastFrame, movement.headYaw);
        headPitch = Mth.lerp(partialTick, movement.headPitchLastFrame, movement.headPitch);
    }
}
