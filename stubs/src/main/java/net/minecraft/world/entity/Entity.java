// Stand-in for Minecraft's Entity: an id, a name, rotations, a bounding-box height and riding.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;
    private final int id = nextId++;
    private final String name;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    protected float height = 1.8F;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getViewYRot(float partialTick) {
        return Mth.lerp(partialTick, yRotO, yRot);
    }

    public float getBbHeight() {
        return height;
    }

    /**
     * Always succeeds and keeps any previous vehicle; Minecraft's startRiding can refuse with
     * false and dismounts first.
     */
    public boolean startRiding(Entity mount) {
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    /** The point of this entity that sits on the vehicle's seat: a quarter of its height below its origin. */
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return new Vec3(0.0, -getBbHeight() / 4.0, 0.0);
    }
}
