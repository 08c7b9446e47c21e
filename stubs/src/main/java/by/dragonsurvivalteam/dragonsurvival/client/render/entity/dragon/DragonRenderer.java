// Stand-in for Dragon Survival's DragonRenderer: makes a dragon's GeckoLib render state with its render data,
// and draws it in one render pass: the model offset and body yaw, the animation queries, then the bones, whose
// poses fill the static bone caches that seat a rider on its mount.
package by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon;

import by.dragonsurvivalteam.dragonsurvival.client.models.DragonModel;
import by.dragonsurvivalteam.dragonsurvival.client.render.ClientDragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;
import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;

import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.DataTicket;
import com.geckolib.constant.DataTickets;
import com.geckolib.renderer.base.GeoEntityRenderState;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.animation.AnimationState;

public class DragonRenderer extends LivingEntityRenderer<DragonEntity> {
    public static final DataTicket<DragonRenderData> DRAGON_RENDER_DATA = new DataTicket<>("dragon_render_data");
    /** Per dragon id, per bone name: the bone's last drawn position, rotation and update time. */
    public static final Map<Integer, Map<String, Vec3>> BONE_OFFSETS = new HashMap<>();
    public static final Map<Integer, Map<String, Quaternionf>> BONE_ROTATIONS = new HashMap<>();
    public static final Map<Integer, Map<String, Long>> BONE_UPDATE_TICKS = new HashMap<>();
    private final DragonModel model = new DragonModel();
    private double setupYaw;

    public DragonRenderer() {
        for (GeoBone bone : model.bones) {
            bone.positionListener = (pose, info) -> cacheBone(bone.name(), pose, info);
        }
    }

    public static class DragonRenderData {
        Player player;
        DragonEntity dragon;
        double bodyYaw;
        boolean inUI;
        float prevXRot;
        float prevZRot;
        double currentTailMotionUp;
        double visualScale;
        float bodyScaleMultiplier;

        public Player player() {
            return player;
        }

        public DragonEntity dragon() {
            return dragon;
        }

        public int dragonId() {
            return dragon.getId();
        }

        public double visualScale() {
            return visualScale;
        }

        public float bodyScaleMultiplier() {
            return bodyScaleMultiplier;
        }
    }

    @Override
    protected LivingEntityRenderState createRenderState() {
        return new GeoEntityRenderState();
    }

    @Override
    protected void extractRenderState(DragonEntity dragon, LivingEntityRenderState state, float partialTick) {
        super.extractRenderState(dragon, state, partialTick);
        DragonRenderData data = new DragonRenderData();
        data.player = dragon.getPlayer();
        data.dragon = dragon;
        MovementData movement = MovementData.getData(data.player);
        data.bodyYaw = Mth.lerp(partialTick, movement.bodyYawLastFrame, movement.bodyYaw);
        data.prevXRot = dragon.prevXRot;
        data.prevZRot = dragon.prevZRot;
        data.visualScale = DragonStateProvider.getData(data.player).getVisualScale(data.player, partialTick);
        data.bodyScaleMultiplier = 1.0F;
        GeoRenderState geo = (GeoRenderState) state;
        geo.addGeckolibData(DRAGON_RENDER_DATA, data);
        geo.addGeckolibData(DataTickets.PACKED_OVERLAY, OverlayTexture.pack(0.0F, state.hasRedOverlay));
    }

    @Override
    public void submit(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        performRenderPass(state, poseStack, collector, camera, model.bones);
    }

    public void performRenderPass(LivingEntityRenderState renderState, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera,
                                  List<GeoBone> bones) {
        GeoRenderState geo = (GeoRenderState) renderState;
        DragonRenderData data = geo.getGeckolibData(DRAGON_RENDER_DATA);
        poseStack.pushPose();
        poseStack.scale(renderState.scale, renderState.scale, renderState.scale);
        setupRender(data, poseStack);
        model.applyMolangQueries(new AnimationState<>(data.dragon, renderState.partialTick), renderState.partialTick);
        RenderPassInfo<GeoRenderState> info = new RenderPassInfo<>(geo);
        for (GeoBone bone : bones) {
            poseStack.pushPose();
            poseStack.translate(bone.pivot.x, bone.pivot.y, bone.pivot.z);
            bone.updateBonePositionListeners(poseStack, info);
            poseStack.popPose();
        }
        collector.submit(new SubmitNodeCollector.Drawn(data.dragon.getName(), poseStack, setupYaw, model.bodyYaw, model.headYaw, model.headPitch,
                renderState.hasRedOverlay, renderState.deathTime, geo.getGeckolibData(DataTickets.PACKED_OVERLAY), data.prevXRot, data.prevZRot));
        poseStack.popPose();
    }

    public void setupRender(DragonRenderData data, PoseStack poseStack) {
        Vec3 offset = getModelOffset(data);
        poseStack.translate(offset.x, offset.y, offset.z);
        setupYaw = data.bodyYaw;
        poseStack.mulPose(new Quaternionf().rotateY((float) Math.toRadians(180.0 - data.bodyYaw))
                .rotateX((float) Math.toRadians(data.prevXRot)).rotateZ((float) Math.toRadians(data.prevZRot)));
        float scale = (float) (data.visualScale * data.bodyScaleMultiplier);
        poseStack.scale(scale, scale, scale);
    }

    /** The dragon is drawn half a scaled unit behind the player, along its body yaw. */
    public Vec3 getModelOffset(DragonRenderData data) {
        double angle = Math.toRadians(-data.bodyYaw);
        double scale = -0.5 * data.visualScale * data.bodyScaleMultiplier;
        return new Vec3(Math.sin(angle) * scale, 0.0, Math.cos(angle) * scale);
    }

    /** Where a rider of a dragon player sits: its mount's MountingBone, as last drawn; null when unknown. */
    public static Vec3 getMountingBonePositionCorrection(Player rider, float partialTick) {
        if (!(rider.getVehicle() instanceof Player mount) || ClientDragonRenderer.getDragon(mount) == null) {
            return null;
        }
        Map<String, Vec3> offsets = BONE_OFFSETS.get(ClientDragonRenderer.getDragon(mount).getId());
        return offsets == null ? null : offsets.get("MountingBone");
    }

    private static void cacheBone(String name, Matrix4f pose, RenderPassInfo<?> info) {
        int id = info.renderState().getGeckolibData(DRAGON_RENDER_DATA).dragonId();
        Vector3f position = pose.getTranslation(new Vector3f());
        BONE_OFFSETS.computeIfAbsent(id, key -> new HashMap<>()).put(name, new Vec3(position.x, position.y, position.z));
        BONE_ROTATIONS.computeIfAbsent(id, key -> new HashMap<>()).put(name, pose.getNormalizedRotation(new Quaternionf()));
        BONE_UPDATE_TICKS.computeIfAbsent(id, key -> new HashMap<>()).put(name, System.nanoTime());
    }
}
