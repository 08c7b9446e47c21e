/*
 * Reads and writes MovementData's last-value fields by reflection, accepting either the LastFrame
 * or LastTick name, so the same code runs against a MovementData that names them either way.
 * snapshot copies the current and last body yaw, head yaw, head pitch and delta movement into an
 * immutable Snapshot, and restore writes them all back. Field handles are resolved once in static
 * initializers. A name that matches neither form stays null, so its reads return 0.0 or Vec3.ZERO
 * and its writes are skipped.
 */
package com.cytefen.dsneckfix_pdc.client;

import by.dragonsurvivalteam.dragonsurvival.registry.attachments.MovementData;

import java.lang.reflect.Field;

import net.minecraft.world.phys.Vec3;

public final class MovementDataCompat {
	public record Snapshot(double bodyYaw, double bodyYawLast, double headYaw, double headYawLast, double headPitch, double headPitchLast, Vec3 deltaMovement, Vec3 deltaMovementLast) {}

	/**
	 * The Frame name is tried before the Tick name; if a MovementData had both, the Frame field
	 * wins.
	 */
	private static final Field HEAD_YAW_LAST = resolve("headYawLastFrame", "headYawLastTick");
	private static final Field HEAD_PITCH_LAST = resolve("headPitchLastFrame", "headPitchLastTick");
	private static final Field BODY_YAW_LAST = resolve("bodyYawLastFrame", "bodyYawLastTick");
	private static final Field DELTA_MOVEMENT_LAST = resolve("deltaMovementLastFrame", "deltaMovementLastTick");

	private MovementDataCompat() {}

	public static Snapshot snapshot(final MovementData movement) {
		return new Snapshot(
			movement.bodyYaw,
			getDouble(BODY_YAW_LAST, movement),
			movement.headYaw,
			getDouble(HEAD_YAW_LAST, movement),
			movement.headPitch,
			getDouble(HEAD_PITCH_LAST, movement),
			movement.deltaMovement,
			getVec(DELTA_MOVEMENT_LAST, movement)
		);
	}

	/**
	 * Plain fields are assigned directly; last values go through reflection, and an unresolved
	 * field leaves the placeholder zero from snapshot unwritten.
	 */
	public static void restore(final MovementData movement, final Snapshot snapshot) {
		movement.bodyYaw = snapshot.bodyYaw();
		movement.headYaw = snapshot.headYaw();
		movement.headPitch = snapshot.headPitch();
		movement.deltaMovement = snapshot.deltaMovement();
		setDouble(BODY_YAW_LAST, movement, snapshot.bodyYawLast());
		setDouble(HEAD_YAW_LAST, movement, snapshot.headYawLast());
		setDouble(HEAD_PITCH_LAST, movement, snapshot.headPitchLast());
		setVec(DELTA_MOVEMENT_LAST, movement, snapshot.deltaMovementLast());
	}

	public static double getBodyYawLast(final MovementData movement) {
		return getDouble(BODY_YAW_LAST, movement);
	}

	public static void setBodyYawLast(final MovementData movement, double value) {
		setDouble(BODY_YAW_LAST, movement, value);
	}

	public static void setHeadYawLast(final MovementData movement, double value) {
		setDouble(HEAD_YAW_LAST, movement, value);
	}

	public static void setHeadPitchLast(final MovementData movement, double value) {
		setDouble(HEAD_PITCH_LAST, movement, value);
	}

	// Returns the first public field of MovementData that exists under one of the given names
	private static Field resolve(final String... names) {
		for (final String name : names) {
			try {
				// getField only finds public fields, inherited ones included; a missing or
				// non-public field throws, and the loop moves on to the next name.
				return MovementData.class.getField(name);
			} catch (final NoSuchFieldException ignored) {}
		}

		return null;
	}

	private static double getDouble(final Field field, final MovementData movement) {
		if (field == null) {
			return 0.0D;
		}

		try {
			// Field.getDouble also widens int or float fields to double; an access failure falls
			// back to 0.0, the same as an unresolved field.
			return field.getDouble(movement);
		} catch (final IllegalAccessException ignored) {
			return 0.0D;
		}
	}

	private static void setDouble(final Field field, final MovementData movement, final double value) {
		if (field == null) {
			return;
		}

		try {
			field.setDouble(movement, value);
		} catch (final IllegalAccessException ignored) {}
	}

	private static Vec3 getVec(final Field field, final MovementData movement) {
		if (field == null) {
			return Vec3.ZERO;
		}

		try {
			// The cast expects a Vec3 field; if access fails, Vec3.ZERO stands in, the same as
			// when no field resolved.
			return (Vec3) field.get(movement);
		} catch (final IllegalAccessException ignored) {
			return Vec3.ZERO;
		}
	}

	private static void setVec(final Field field, final MovementData movement, final Vec3 value) {
		if (field == null) {
			return;
		}

		try {
			field.set(movement, value);
		} catch (final IllegalAccessException ignored) {}
	}
}
