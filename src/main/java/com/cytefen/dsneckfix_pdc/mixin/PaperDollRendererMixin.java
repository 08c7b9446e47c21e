/*
 * Mixin into the external paper doll renderer that can draw the camera entity together with its
 * riding chain in place of the single doll. At the head of `render` it pushes compat and gun-data
 * state. If chain mode is enabled and the reflective handles resolve, it builds the chain, draws
 * it itself and cancels the original. Otherwise the original render runs and the RETURN hook pops
 * the state. Reflection handles are looked up once and cached in static fields.
 * `dsneckfix$compatPushed` pairs each push with exactly one pop.
 */
package com.cytefen.dsneckfix_pdc.mixin;

import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.cytefen.dsneckfix_pdc.client.RidingChainPaperDoll;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.tr7zw.trender.gui.client.RenderContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.tr7zw.paperdoll.PaperDollRenderer", remap = false)
public abstract class PaperDollRendererMixin {
    /**
     * True from the push at render head until the matching pop, so `dsneckfix$popCompat` does
     * nothing on a second call.
     */
    @Unique
    private static boolean dsneckfix$compatPushed;
    /**
     * Together with the failed flag, records whether lookup succeeded, failed or has not yet been
     * tried. A failure is never retried.
     */
    @Unique
    private static boolean dsneckfix$reflectionReady;
    @Unique
    private static boolean dsneckfix$reflectionFailed;
    /**
     * Limits the chain-render warning to the first failure. Later failures fall back silently.
     */
    @Unique
    private static boolean dsneckfix$chainFailureLogged;
    /**
     * Declared `instance` field of the renderer. Its value holds the `settings` and
     * `isExtractingPaperDoll` fields.
     */
    @Unique
    private static Field dsneckfix$sharedInstanceField;
    /**
     * Public fields of the settings object, all resolved together in
     * `dsneckfix$resolveReflection`.
     */
    @Unique
    private static Field dsneckfix$settingsField;
    @Unique
    private static Field dsneckfix$locationField;
    @Unique
    private static Field dsneckfix$dollXOffsetField;
    @Unique
    private static Field dsneckfix$dollYOffsetField;
    @Unique
    private static Field dsneckfix$dollSizeField;
    @Unique
    private static Field dsneckfix$dollLookingSidesField;
    @Unique
    private static Field dsneckfix$dollLookingUpDownField;
    @Unique
    private static Field dsneckfix$dollHeadModeField;
    @Unique
    private static Field dsneckfix$hideVehicleField;
    @Unique
    private static Field dsneckfix$extractingField;
    /**
     * Private no-argument method of the renderer, made accessible and invoked reflectively.
     */
    @Unique
    private static Method dsneckfix$shouldRenderMethod;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = false)
    private void dsneckfix$onRenderHead(float delta, RenderContext context, CallbackInfo ci) {
        // The push happens before any check, so every exit path must reach a pop: the RETURN hook
        // when the original runs, or the explicit pop before cancelling.
        DsNeckFix.pushCompatRendering();
        DsNeckFix.pushPaperDollGunData();
        dsneckfix$compatPushed = true;
        // With chain mode off or the layout unreadable, the method returns without cancelling, so
        // the original doll renders.
        if (!DsNeckFix.isPaperDollRidingChainEnabled() || !dsneckfix$resolveReflection(this)) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // The camera entity is preferred, and the player is used when there is none.
        Entity target = mc.getCameraEntity() != null ? mc.getCameraEntity() : mc.player;
        List<LivingEntity> chain = RidingChainPaperDoll.buildChain(target);
        // A null chain or a false `shouldRender` leaves drawing to the original render.
        if (chain == null || !dsneckfix$shouldRender(this)) {
            return;
        }
        // A riding target with `hideVehicle` set is also left to the original renderer.
        if (target.isPassenger() && dsneckfix$booleanField(dsneckfix$settings(this), dsneckfix$hideVehicleField)) {
            return;
        }

        // The extracting flag is forced true while the chain draws and is restored to its prior
        // value in the finally block, even when rendering throws.
        Object previousExtracting = dsneckfix$getExtractingPaperDoll(this);
        dsneckfix$setExtractingPaperDoll(this, Boolean.TRUE);
        try {
            dsneckfix$renderChain(this, mc, chain, delta);
        } catch (RuntimeException exception) {
            if (!dsneckfix$chainFailureLogged) {
                dsneckfix$chainFailureLogged = true;
                DsNeckFix.LOGGER.warn("Riding chain paper doll rendering failed; falling back", exception);
            }
            return;
        } finally {
            dsneckfix$setExtractingPaperDoll(this, previousExtracting);
        }

        // Cancelling at HEAD skips the RETURN injection, so the state is popped here first.
        dsneckfix$popCompat();
        ci.cancel();
    }

    @Inject(method = "render", at = @At("RETURN"), remap = false)
    private void dsneckfix$onRenderReturn(float delta, RenderContext context, CallbackInfo ci) {
        dsneckfix$popCompat();
    }

    @Unique
    private static void dsneckfix$popCompat() {
        if (!dsneckfix$compatPushed) {
            return;
        }
        dsneckfix$compatPushed = false;
        DsNeckFix.popPaperDollGunData();
        DsNeckFix.popCompatRendering();
    }

    @Unique
    private static boolean dsneckfix$resolveReflection(Object renderer) {
        if (dsneckfix$reflectionReady) {
            return true;
        }
        if (dsneckfix$reflectionFailed) {
            return false;
        }
        // `instance` and `shouldRender` are looked up as declared members and made accessible. The
        // rest use `getField`, which finds only public fields.
        try {
            Class<?> rendererClass = renderer.getClass();
            dsneckfix$sharedInstanceField = rendererClass.getDeclaredField("instance");
            dsneckfix$sharedInstanceField.setAccessible(true);
            Object shared = dsneckfix$sharedInstanceField.get(renderer);
            Class<?> sharedClass = shared.getClass();
            dsneckfix$settingsField = sharedClass.getField("settings");
            dsneckfix$extractingField = sharedClass.getField("isExtractingPaperDoll");
            dsneckfix$shouldRenderMethod = rendererClass.getDeclaredMethod("shouldRender");
            dsneckfix$shouldRenderMethod.setAccessible(true);

            Object settings = dsneckfix$settingsField.get(shared);
            Class<?> settingsClass = settings.getClass();
            dsneckfix$locationField = settingsClass.getField("location");
            dsneckfix$dollXOffsetField = settingsClass.getField("dollXOffset");
            dsneckfix$dollYOffsetField = settingsClass.getField("dollYOffset");
            dsneckfix$dollSizeField = settingsClass.getField("dollSize");
            dsneckfix$dollLookingSidesField = settingsClass.getField("dollLookingSides");
            dsneckfix$dollLookingUpDownField = settingsClass.getField("dollLookingUpDown");
            dsneckfix$dollHeadModeField = settingsClass.getField("dollHeadMode");
            dsneckfix$hideVehicleField = settingsClass.getField("hideVehicle");
            // Set only after every lookup succeeds, so a partial resolution is never treated as
            // ready.
            dsneckfix$reflectionReady = true;
            return true;
        } catch (ReflectiveOperationException exception) {
            // The failure is permanent: chain mode stays off for the session and the warning is
            // logged once.
            dsneckfix$reflectionFailed = true;
            DsNeckFix.LOGGER.warn("tr7zw PaperDoll layout is not readable; riding chain disabled", exception);
            return false;
        }
    }

    /**
     * Reflection errors become an unchecked IllegalStateException, and the Boolean result is
     * unboxed.
     */
    @Unique
    private static boolean dsneckfix$shouldRender(Object renderer) {
        try {
            return (Boolean) dsneckfix$shouldRenderMethod.invoke(renderer);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * The settings object is reread through the shared instance on each call, so edits made to it
     * show up on the next frame.
     */
    @Unique
    private static Object dsneckfix$settings(Object renderer) {
        try {
            Object shared = dsneckfix$sharedInstanceField.get(renderer);
            return dsneckfix$settingsField.get(shared);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Unique
    private static Object dsneckfix$getExtractingPaperDoll(Object renderer) {
        try {
            Object shared = dsneckfix$sharedInstanceField.get(renderer);
            return dsneckfix$extractingField.get(shared);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Unique
    private static void dsneckfix$setExtractingPaperDoll(Object renderer, Object value) {
        try {
            Object shared = dsneckfix$sharedInstanceField.get(renderer);
            dsneckfix$extractingField.set(shared, value);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Unique
    private static int dsneckfix$intField(Object settings, Field field) {
        try {
            return field.getInt(settings);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Unique
    private static boolean dsneckfix$booleanField(Object settings, Field field) {
        try {
            return field.getBoolean(settings);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * `String.valueOf` turns a null field into "null", which matches no case in the callers'
     * comparisons.
     */
    @Unique
    private static String dsneckfix$nameField(Object settings, Field field) {
        try {
            return String.valueOf(field.get(settings));
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Unique
    private static void dsneckfix$renderChain(Object renderer, Minecraft mc, List<LivingEntity> chain, float delta) {
        Object settings = dsneckfix$settings(renderer);
        // Base size 25 plus the configured size, so a `dollSize` of 0 gives 25.
        int size = 25 + dsneckfix$intField(settings, dsneckfix$dollSizeField);
        int windowWidth = mc.getWindow().getGuiScaledWidth();
        int windowHeight = mc.getWindow().getGuiScaledHeight();
        int dollXOffset = dsneckfix$intField(settings, dsneckfix$dollXOffsetField);
        int dollYOffset = dsneckfix$intField(settings, dsneckfix$dollYOffsetField);

        double xpos;
        double ypos;
        String location = dsneckfix$nameField(settings, dsneckfix$locationField);
        // For example, TOP_RIGHT with a scaled width of 480 and zero offsets gives xpos 455 and
        // ypos 55. BOTTOM_* with a height of 270 gives ypos 215. An unknown or "null" location
        // uses the top-left values.
        switch (location) {
            case "TOP_RIGHT" -> {
                xpos = windowWidth - (25 + dollXOffset);
                ypos = 55 + dollYOffset;
            }
            case "BOTTOM_LEFT" -> {
                xpos = 25 + dollXOffset;
                ypos = windowHeight - (55 + dollYOffset);
            }
            case "BOTTOM_RIGHT" -> {
                xpos = windowWidth - (25 + dollXOffset);
                ypos = windowHeight - (55 + dollYOffset);
            }
            case "TOP_LEFT" -> {
                xpos = 25 + dollXOffset;
                ypos = 55 + dollYOffset;
            }
            default -> {
                xpos = 25 + dollXOffset;
                ypos = 55 + dollYOffset;
            }
        }

        // The side setting is negated before use. A setting of 20 gives lookSides -20, so
        // rotationSide = atan(-0.5) ≈ -0.4636. `dsneckfix$poseNode` then turns that into a yaw of
        // about -18.5.
        float lookSides = -dsneckfix$intField(settings, dsneckfix$dollLookingSidesField);
        float lookUpDown = dsneckfix$intField(settings, dsneckfix$dollLookingUpDownField);
        String headMode = dsneckfix$nameField(settings, dsneckfix$dollHeadModeField);
        // LOCKED fixes both head yaw and pitch. FREE_HORIZONTAL and STATIC_HORIZONTAL fix pitch
        // only. FREE and FREE_HORIZONTAL keep the head's offset from the body rather than from
        // yRot.
        boolean lockHeadYRot = "LOCKED".equals(headMode);
        boolean lockHeadXRot = lockHeadYRot || "FREE_HORIZONTAL".equals(headMode)
                || "STATIC_HORIZONTAL".equals(headMode);
        boolean freeHeadMode = !lockHeadYRot && ("FREE".equals(headMode) || "FREE_HORIZONTAL".equals(headMode));

        float rotationSide = (float) Math.atan(lookSides / 40.0F);
        float rotationUp = (float) Math.atan(lookUpDown / 40.0F);

        // The first chain element is taken as the root, which drives the group scale and the fit.
        LivingEntity root = chain.get(0);
        Map<LivingEntity, List<LivingEntity>> children = RidingChainPaperDoll.buildChildren(chain);
        float groupScale = RidingChainPaperDoll.getGroupScale(root, delta);
        // The fit supplies a vertical shift added to ypos and a factor applied to the final scale.
        RidingChainPaperDoll.ChainFit fit = RidingChainPaperDoll.computeFit(
                chain, root, size, (float) ypos, windowHeight);
        Consumer<LivingEntity> poser = node -> dsneckfix$poseNode(
                node, rotationSide, rotationUp, lockHeadXRot, lockHeadYRot, freeHeadMode);

        // The model-view push is undone in the outer finally, so the stack stays balanced if
        // rendering throws.
        RenderSystem.getModelViewStack().pushMatrix();
        try {
            RenderSystem.getModelViewStack().translate((float) xpos, (float) ypos + fit.shift(), 1050.0F);
            // Negative x scale mirrors the doll horizontally.
            RenderSystem.getModelViewStack().scale(-1.0F, 1.0F, 1.0F);
            RenderSystem.applyModelViewMatrix();

            PoseStack poseStack = new PoseStack();
            poseStack.translate(0.0, 0.0, 1000.0);
            float scale = size * groupScale * fit.scale();
            poseStack.scale(scale, scale, scale);
            // For example, rotationUp ≈ 0.4636 gives a pitch of about 9.27 degrees. The Z rotation
            // by π flips the model upright for GUI y-down space before that pitch is applied.
            Quaternionf look = new Quaternionf().rotateX((float) Math.toRadians(rotationUp * 20.0F));
            Quaternionf orientation = new Quaternionf().rotateZ((float) Math.PI);
            orientation.mul(look);
            poseStack.mulPose(orientation);

            Lighting.setupForEntityInInventory();
            EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
            // The dispatcher's camera is set to the inverse of the pitch, and shadows are off for
            // the GUI draw.
            dispatcher.overrideCameraOrientation(new Quaternionf(look).conjugate());
            dispatcher.setRenderShadow(false);
            MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
            try {
                RidingChainPaperDoll.renderChain(
                        poseStack, chain, children, dispatcher, buffers, delta, poser);
            } finally {
                // Buffered geometry is flushed before shadows and lighting are restored, so it
                // draws under the doll's lighting.
                buffers.endBatch();
                dispatcher.setRenderShadow(true);
                Lighting.setupFor3DItems();
            }
        } finally {
            RenderSystem.getModelViewStack().popMatrix();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /**
     * Overwrites the node's rotation fields in place and does not restore them. Each previous-tick
     * field is set to its new value, so interpolation by delta yields the same angle.
     */
    @Unique
    private static void dsneckfix$poseNode(LivingEntity node, float rotationSide, float rotationUp,
                                           boolean lockHeadXRot, boolean lockHeadYRot,
                                           boolean freeHeadMode) {
        float originalYRot = node.getYRot();
        float originalYHeadRot = node.yHeadRot;
        float originalYBodyRot = node.yBodyRot;
        float yaw = rotationSide * 40.0F;
        node.setYRot(yaw);
        node.yRotO = yaw;
        // Body yaw is half the entity yaw: 20 versus 40 times rotationSide.
        node.yBodyRot = rotationSide * 20.0F;
        node.yBodyRotO = node.yBodyRot;
        if (lockHeadXRot) {
            node.setXRot(-rotationUp * 20.0F);
            node.xRotO = node.getXRot();
        }
        if (lockHeadYRot) {
            node.yHeadRot = yaw;
            node.yHeadRotO = yaw;
        } else if (freeHeadMode) {
            // Keeps the original head-to-body offset. For example, body 30 and head 50 with yaw 10
            // gives a head yaw of 30.
            node.yHeadRot = yaw - (originalYBodyRot - originalYHeadRot);
            node.yHeadRotO = node.yHeadRot;
        } else {
            // Keeps the head's original offset from yRot.
            node.yHeadRot = yaw - (originalYRot - originalYHeadRot);
            node.yHeadRotO = node.yHeadRot;
        }
    }
}
