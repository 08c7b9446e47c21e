/*
 * Builds a root-first list of entities that ride on each other, with a player and dragon-form
 * players carrying riders, and draws it as one small figure, either through GUI entity render
 * states (renderExtras) or on an immediate buffer path (renderChain). Each rider is placed on a
 * seat matrix recorded while its mount was drawn. The pattern is beginSeatCapture, then a draw
 * during which captureSeat may be called, then takeSeat. If no seat arrives, that mount's riders
 * are not drawn. The seat slot and PLANS are static, so a seat window must be closed before the
 * next one opens.
 */
package com.cytefen.dsneckfix_pdc.client;

import by.dragonsurvivalteam.dragonsurvival.client.render.ClientDragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;

import com.geckolib.renderer.base.GeoRenderState;
import com.cytefen.dsneckfix_pdc.DsNeckFix;
import com.cytefen.dsneckfix_pdc.mixin.DragonRenderDataAccessor;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;

public final class RidingChainPaperDoll {
	// Full-bright light for every node of the doll.
	private static final int DOLL_LIGHT = 0xF000F0;

	// Riding chains planned for a render state, taken again when that state is drawn.
	private static final Map<EntityRenderState, List<LivingEntity>> PLANS = new WeakHashMap<>();
	/**
	 * Gates captureSeat, so matrices reported outside a begin/take window are ignored.
	 */
	private static boolean seatCaptureActive;
	/**
	 * The first matrix reported since beginSeatCapture, held as a copy; null until one arrives.
	 */
	private static Matrix4f seatCapture;

	private RidingChainPaperDoll() {
	}

	/**
	 * Returns the chain root-first, or null when the target is not a player or nothing rides with
	 * it. For example, if player A rides dragon player B, the upward walk gives [A, B], B passes
	 * the dragon check, and the reverse gives [B, A]. A's own riders are then appended only if A
	 * is a dragon.
	 */
	@Nullable
	public static List<LivingEntity> buildChain(Entity target) {
		if (!(target instanceof Player player)) {
			return null;
		}
		List<LivingEntity> chain = new ArrayList<>();
		if (player.isPassenger()) {
			// Any vehicle on the way up that is not a player rejects the whole chain.
			for (Entity current = target; current != null; current = current.getVehicle()) {
				if (!(current instanceof Player)) {
					return null;
				}
				chain.add((LivingEntity) current);
			}
			// Every link that carries another, from the target's vehicle up to the top-most one, must be a dragon.
			for (int i = 1; i < chain.size(); ++i) {
				if (!DragonStateProvider.isDragon(chain.get(i))) {
					return null;
				}
			}
			// After reversing, chain.get(0) is the top-most vehicle, which the drawing code treats
			// as the root.
			Collections.reverse(chain);
		} else {
			chain.add(player);
		}
		// Riders are gathered only below the target, not below the other links.
		collectPassengers(player, chain, Collections.newSetFromMap(new IdentityHashMap<>()));
		// A size of 1 means nothing rides with the target.
		return chain.size() > 1 ? chain : null;
	}

	/**
	 * Depth-first: each rider is appended before its own riders, so every mount comes before its
	 * riders in the list. Only dragons' passengers are followed, the seen set stops a mount being
	 * visited twice, and the contains check keeps vehicles already in the chain from being added
	 * again.
	 */
	private static void collectPassengers(LivingEntity mount, List<LivingEntity> chain, Set<LivingEntity> seen) {
		if (!DragonStateProvider.isDragon(mount) || !seen.add(mount)) {
			return;
		}
		for (Entity passenger : mount.getPassengers()) {
			if (passenger instanceof LivingEntity living && !chain.contains(living)) {
				chain.add(living);
				collectPassengers(living, chain, seen);
			}
		}
	}

	/**
	 * Maps each mount to its riders in chain order, with identity keys. Vehicles outside the chain
	 * are ignored, so the root never appears as anyone's rider.
	 */
	public static Map<LivingEntity, List<LivingEntity>> buildChildren(List<LivingEntity> chain) {
		Set<LivingEntity> included = Collections.newSetFromMap(new IdentityHashMap<>());
		included.addAll(chain);
		Map<LivingEntity, List<LivingEntity>> children = new IdentityHashMap<>();
		for (LivingEntity node : chain) {
			if (node.getVehicle() instanceof LivingEntity parent && included.contains(parent)) {
				children.computeIfAbsent(parent, key -> new ArrayList<>(1)).add(node);
			}
		}
		return children;
	}

	/**
	 * The plan stays until takePlan removes it, so each plan is used once. Weak keys let a plan go
	 * once its state is no longer held elsewhere.
	 */
	public static void plan(EntityRenderState state, List<LivingEntity> chain) {
		PLANS.put(state, chain);
	}

	@Nullable
	public static List<LivingEntity> takePlan(EntityRenderState state) {
		return PLANS.remove(state);
	}

	/**
	 * Opens a window and discards any earlier capture.
	 */
	public static void beginSeatCapture() {
		seatCaptureActive = true;
		seatCapture = null;
	}

	public static void captureSeat(Matrix4fc matrix) {
		// Only the first matrix in a window is kept, copied so later changes to the caller's
		// matrix do not reach it.
		if (seatCaptureActive && seatCapture == null) {
			seatCapture = new Matrix4f(matrix);
		}
	}

	/**
	 * Closes the window and hands over the capture, leaving the slot empty; null if nothing was
	 * reported.
	 */
	@Nullable
	public static Matrix4f takeSeat() {
		seatCaptureActive = false;
		Matrix4f result = seatCapture;
		seatCapture = null;
		return result;
	}

	/**
	 * Closes the window and discards the capture without returning it.
	 */
	public static void cancelSeatCapture() {
		seatCaptureActive = false;
		seatCapture = null;
	}

	/**
	 * Submits the root's riders into a GUI entity picture. The root itself is not drawn here;
	 * rootSeat is its seat. It needs at least two nodes, a seat, and a living host state.
	 */
	public static void renderExtras(
		GuiEntityRenderState entityState,
		PoseStack poseStack,
		@Nullable List<LivingEntity> chain,
		@Nullable Matrix4f rootSeat
	) {
		if (chain == null || chain.size() < 2 || rootSeat == null) {
			return;
		}
		EntityRenderState mainState = entityState.renderState();
		if (!(mainState instanceof LivingEntityRenderState mainLiving)) {
			return;
		}
		boolean submitted = false;
		FeatureRenderDispatcher features = null;
		try {
			Map<LivingEntity, List<LivingEntity>> children = buildChildren(chain);
			LivingEntity root = chain.get(0);
			List<LivingEntity> rootChildren = children.get(root);
			if (rootChildren == null|| rootChildren.isEmpty()) {
				return;
			}
			Minecraft minecraft = Minecraft.getInstance();
			EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
			features = minecraft.gameRenderer.getFeatureRenderDispatcher();
			SubmitNodeCollector collector = features.getSubmitNodeStorage();
			CameraRenderState camera = new CameraRenderState();
			// With an override angle, the camera faces along its conjugate turned half a turn
			// about Y.
			Quaternionf override = entityState.overrideCameraAngle();
			if (override != null) {
				camera.orientation = override.conjugate(new Quaternionf()).rotateY(Mth.PI);
			}
			float partialTick = mainLiving.partialTick;
			float groupScale = groupScale(root, mainLiving, partialTick);
			// Inverse of the pose at entry, used by placeOnSeat to place each captured seat
			// relative to this base.
			Matrix4f baseInverse = new Matrix4f(poseStack.last().pose()).invert();
			guardBoneCaches(chain);
			minecraft.gameRenderer.getLighting().setupFor(Lighting.Entry.ENTITY_IN_UI);
			for (LivingEntity child : rootChildren) {
				renderNode(child, root, rootSeat, children, mainLiving, partialTick, groupScale, baseInverse, dispatcher, collector, camera, features, poseStack);
			}
			// Only reached when every rider was submitted without throwing.
			submitted = true;
		} catch (RuntimeException | LinkageError ignored) {
		} finally {
			cancelSeatCapture();
			if (features != null && !submitted) {
				try {
					features.clearSubmitNodes();
				} catch (RuntimeException | LinkageError ignored) {
				}
			}
		}
	}

	/**
	 * Submits one rider, then its own riders on the seat recorded during this draw. A null state
	 * or a missing seat skips the whole subtree.
	 */
	private static void renderNode(
		LivingEntity node,
		LivingEntity parent,
		Matrix4f seat,
		Map<LivingEntity, List<LivingEntity>> children,
		LivingEntityRenderState mainLiving,
		float partialTick,
		float groupScale,
		Matrix4f baseInverse,
		EntityRenderDispatcher dispatcher,
		SubmitNodeCollector collector,
		CameraRenderState camera,
		FeatureRenderDispatcher features,
		PoseStack poseStack
	) {
		EntityRenderState state = createNodeState(node, mainLiving, partialTick, groupScale);
		if (state == null) {
			return;
		}
		Matrix4f childSeat = null;
		poseStack.pushPose();
		try {
			placeOnSeat(poseStack, baseInverse, seat);
			Vec3 pivot = node.getVehicleAttachmentPoint(parent);
			// Shifts the rider so its attachment point, scaled by the group scale, lands on the
			// seat origin.
			poseStack.translate(-pivot.x * groupScale, -pivot.y * groupScale, -pivot.z * groupScale);
			beginSeatCapture();
			DsNeckFix.pushChainRendering();
			try {
				dispatcher.submit(state, camera, 0, 0, 0, poseStack, collector);
				// Features are drawn before the window closes, so a seat reported during that pass
				// is still kept.
				features.renderAllFeatures();
			} finally {
				DsNeckFix.popChainRendering();
				// In finally, so the window closes and the chain flag is popped even when drawing
				// throws.
				childSeat = takeSeat();
			}
		} finally {
			// The pose is popped before recursing, so each rider is rebuilt from the base and its
			// own seat, not from stacked transforms.
			poseStack.popPose();
		}
		List<LivingEntity> grandchildren = children.get(node);
		if (childSeat == null || grandchildren == null) {
			return;
		}
		for (LivingEntity grandchild : grandchildren) {
			renderNode(grandchild, node, childSeat, children, mainLiving, partialTick, groupScale, baseInverse, dispatcher, collector, camera, features, poseStack);
		}
	}

	/**
	 * When the pose equals the base B, multiplying by B⁻¹·S leaves the pose equal to S, the seat
	 * in absolute terms. The caller must pass the inverse of the current base pose.
	 */
	private static void placeOnSeat(PoseStack poseStack, Matrix4f baseInverse, Matrix4f seat) {
		Matrix4f relative = new Matrix4f(baseInverse).mul(seat);
		Matrix3f baseNormal = new Matrix3f(poseStack.last().normal());
		poseStack.mulPose(relative);
		// Rebuild the normal matrix from the base normal and the seat's pure rotation, so any
		// scale in the seat transform does not reach the lighting normals.
		Quaternionf seatRotation = new Quaternionf();
		relative.getNormalizedRotation(seatRotation);
		poseStack.last().normal().set(baseNormal).mul(new Matrix3f().rotation(seatRotation));
	}

	/**
	 * The size of a whole chain drawn in a HUD doll: shrunk when it stands taller than the screen, and moved
	 * down by shift when its top would leave the screen.
	 */
	public record ChainFit(float scale, float shift) {
	}

	/**
	 * Riders stand on their mounts, so the chain is as tall as the root and each rider on top of it, all drawn at
	 * the group scale. With the doll's feet at ypos, the top is at ypos minus that height.
	 */
	public static ChainFit computeFit(List<LivingEntity> chain, LivingEntity root, int size, float ypos, int screenHeight) {
		// Example: heights 1.8 and 1.8 with size 30 and group scale 1 give 108. On a screen 100
		// high, scale is 100/108, the scaled height is 100, and ypos 80 gives a shift of 20.
		float height = 0f;
		for (LivingEntity node : chain) {
			height += node.getBbHeight();
		}
		height *= size * getGroupScale(root, 1f);
		// Only shrinks; a chain that fits keeps scale 1.
		float scale = height > screenHeight ? screenHeight / height : 1f;
		return new ChainFit(scale, Math.max(0f, height * scale - ypos));
	}

	/**
	 * Draws the whole chain of a HUD doll on the immediate path: the root at the pose, then each rider on the
	 * seat captured while its mount was drawn. Each node is posed by poser for its own draw only.
	 */
	public static void renderChain(
		PoseStack poseStack,
		List<LivingEntity> chain,
		Map<LivingEntity, List<LivingEntity>> children,
		EntityRenderDispatcher dispatcher,
		MultiBufferSource.BufferSource buffers,
		float delta,
		Consumer<LivingEntity> poser
	) {
		// The root draws at the entry pose; this inverse lets riders be set on their absolute
		// seats.
		Matrix4f baseInverse = new Matrix4f(poseStack.last().pose()).invert();
		float groupScale = getGroupScale(chain.get(0), delta);
		renderChainNode(chain.get(0), null, null, children, groupScale, baseInverse, dispatcher, buffers, delta, poser, poseStack);
	}

	private static void renderChainNode(
		LivingEntity node,
		@Nullable LivingEntity parent,
		@Nullable Matrix4f seat,
		Map<LivingEntity, List<LivingEntity>> children,
		float groupScale,
		Matrix4f baseInverse,
		EntityRenderDispatcher dispatcher,
		MultiBufferSource.BufferSource buffers,
		float delta,
		Consumer<LivingEntity> poser,
		PoseStack poseStack
	) {
		Matrix4f childSeat;
		poseStack.pushPose();
		// Snapshot taken before the poser runs, and restored in finally even when the draw throws.
		Rotations rotations = Rotations.of(node);
		try {
			// The root (null seat) is drawn as posed; riders are placed on their mount's seat.
			if (seat != null) {
				placeOnSeat(poseStack, baseInverse, seat);
				Vec3 pivot = node.getVehicleAttachmentPoint(parent);
				// Like renderNode: the rider is moved and drawn at the root's group scale.
				poseStack.translate(-pivot.x * groupScale, -pivot.y * groupScale, -pivot.z * groupScale);
				// Scaled here because dispatcher.render draws the entity directly, whereas
				// renderNode carries the group scale in its render state.
				poseStack.scale(groupScale, groupScale, groupScale);
			}
			// Runs after placement and before the draw, so its pose changes affect only this node.
			poser.accept(node);
			beginSeatCapture();
			DsNeckFix.pushChainRendering();
			try {
				dispatcher.render(node, 0, 0, 0, 0, delta, poseStack, buffers, DOLL_LIGHT);
			} finally {
				DsNeckFix.popChainRendering();
				childSeat = takeSeat();
			}
		} finally {
			rotations.restore(node);
			poseStack.popPose();
		}
		List<LivingEntity> riders = children.get(node);
		if (childSeat == null || riders == null) {
			return;
		}
		for (LivingEntity rider : riders) {
			renderChainNode(rider, node, childSeat, children, groupScale, baseInverse, dispatcher, buffers, delta, poser, poseStack);
		}
	}

	// The rotation fields a poser may change, put back after the node is drawn.
	private record Rotations(float yRot, float yRotO, float xRot, float xRotO, float yBodyRot, float yBodyRotO, float yHeadRot, float yHeadRotO) {
		static Rotations of(LivingEntity node) {
			return new Rotations(node.getYRot(), node.yRotO, node.getXRot(), node.xRotO, node.yBodyRot, node.yBodyRotO, node.yHeadRot, node.yHeadRotO);
		}

		void restore(LivingEntity node) {
			node.setYRot(yRot);
			node.yRotO = yRotO;
			node.setXRot(xRot);
			node.xRotO = xRotO;
			node.yBodyRot = yBodyRot;
			node.yBodyRotO = yBodyRotO;
			node.yHeadRot = yHeadRot;
			node.yHeadRotO = yHeadRotO;
		}
	}

	/**
	 * groupScale for a doll that has no host render state, as at host scale 1.
	 */
	public static float getGroupScale(LivingEntity root, float delta) {
		// A fresh state gives a host scale of 1 whenever its scale is at or below 0.001.
		return groupScale(root, new LivingEntityRenderState(), delta);
	}

	/**
	 * Host scale divided by the root dragon's visual scale. For example, host 1 and visual 2 give
	 * 0.5. A non-dragon root, a failing lookup, or a visual scale at or below 0.001 gives 1, which
	 * avoids division by a near-zero value.
	 */
	private static float groupScale(LivingEntity root, LivingEntityRenderState main, float partialTick) {
		if (root instanceof Player player && DragonStateProvider.isDragon(player)) {
			try {
				double visualScale = DragonStateProvider.getData(player).getVisualScale(player, partialTick);
				float hostScale = main.scale > 0.001f ? main.scale : 1f;
				return visualScale > 0.001 ? (float) (hostScale / visualScale) : 1f;
			} catch (RuntimeException | LinkageError ignored) {
				return 1f;
			}
		}
		return 1f;
	}

	/**
	 * Dragon players are drawn through their DragonEntity's renderer; returns null if they have
	 * none. Other nodes use their own renderer.
	 */
	@Nullable
	private static EntityRenderState createNodeState(LivingEntity node, LivingEntityRenderState main, float partialTick, float groupScale) {
		EntityRenderState state;
		EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
		if (node instanceof Player player && DragonStateProvider.isDragon(player)) {
			DragonEntity dragon = ClientDragonRenderer.getDragon(player);
			if (dragon == null) {
				return null;
			}
			LegacyMovementRefresh.refresh(player);
			EntityRenderer<? super LivingEntity, ?> renderer = dispatcher.getRenderer(dragon);
			state = renderer.createRenderState(dragon, partialTick);
			if (state instanceof GeoRenderState geo) {
				DragonRenderer.DragonRenderData data = geo.getGeckolibData(DragonRenderer.DRAGON_RENDER_DATA);
				if (data != null) {
					// Clear the UI flag and body yaw on the nested dragon's render data.
					DragonRenderDataAccessor accessor = (DragonRenderDataAccessor) (Object) data;
					accessor.ds$setInUI(false);
					accessor.ds$setBodyYaw(0);
				}
			}
		} else {
			EntityRenderer<? super LivingEntity, ?> renderer = dispatcher.getRenderer(node);
			state = renderer.createRenderState(node, partialTick);
		}
		if (state instanceof LivingEntityRenderState living) {
			// Apply the group scale on top of the node's own scale and face it like the host doll.
			float naturalScale = living.scale > 0.001f ? living.scale : 1f;
			// Example: a node scale of 0.9 and a group scale of 0.5 give 0.45; the bounding box
			// shrinks by the same 0.5.
			living.scale = naturalScale * groupScale;
			living.boundingBoxWidth *= groupScale;
			living.boundingBoxHeight *= groupScale;
			living.bodyRot = 180f;
			living.xRot = main.xRot;
			living.yRot = main.yRot;
		}
		// Full-bright, with no shadow pieces and no outline, matching the flat look of the doll.
		state.lightCoords = DOLL_LIGHT;
		state.shadowPieces.clear();
		state.outlineColor = 0;
		return state;
	}

	/**
	 * Before any node is drawn, each dragon node's entity id is passed to BoneCacheGuard.begin;
	 * dragon players without a DragonEntity are skipped.
	 */
	private static void guardBoneCaches(List<LivingEntity> chain) {
		for (LivingEntity node : chain) {
			if (node instanceof Player player && DragonStateProvider.isDragon(player)) {
				DragonEntity dragon = ClientDragonRenderer.getDragon(player);
				if (dragon != null) {
					BoneCacheGuard.begin(dragon.getId());
				}
			}
		}
	}
}
