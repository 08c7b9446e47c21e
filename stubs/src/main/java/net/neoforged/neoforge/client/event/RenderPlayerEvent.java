// Stand-in for NeoForge's RenderPlayerEvent.Pre: fired before a player is drawn; cancelling it skips the
// player model.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public abstract class RenderPlayerEvent {
    private final Player player;
    private final float partialTick;
    private final PoseStack poseStack;
    private final SubmitNodeCollector collector;
    private final CameraRenderState camera;

    protected RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        this.player = player;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.collector = collector;
        this.camera = camera;
    }

    public LivingEntity getEntity() {
        return player;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return collector;
    }

    public CameraRenderState getCameraRenderState() {
        return camera;
    }

    public static class Pre extends RenderPlayerEvent {
        private boolean canceled;

        public Pre(Player player, float partialTick, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
            super(player, partialTick, poseStack, collector, camera);
        }

        public boolean isCanceled() {
            return canceled;
        }

        /**
         * Nothing in this stub posts the event or reads this flag, so skipping the model is left
         * to the caller.
         */
        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }
    }
}
