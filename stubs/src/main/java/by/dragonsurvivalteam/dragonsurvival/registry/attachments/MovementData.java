// Stand-in for Dragon Survival's MovementData: the body and head pose a dragon is drawn with, current and as
// of the last frame.
package by.dragonsurvivalteam.dragonsurvival.registry.attachments;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class MovementData {
    private static final Map<Integer, MovementData> DATA = new HashMap<>();
    public double bodyYaw;
    public double headYaw;
    public double headPitch;
    public Vec3 deltaMovement = Vec3.ZERO;
    public double bodyYawLastFrame;
    public double headYawLastFrame;
    public double headPitchLastFrame;
    public Vec3 deltaMovementLastFrame = Vec3.ZERO;

    public static MovementData getData(Player player) {
        return DATA.computeIfAbsent(player.getId(), id -> new MovementData());
    }
}
