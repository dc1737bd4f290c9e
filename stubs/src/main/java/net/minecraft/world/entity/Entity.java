// Stand-in for Minecraft's Entity (not the real class): position, motion, rotation and box of a thing in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int id;
    private final UUID uuid;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    protected boolean onGround, removed, noGravity, glowing;
    protected final float width, height;

    protected Entity(Level level, float width, float height) { this(level, width, height, nextId(), UUID.randomUUID()); }

    protected static int nextId() { return NEXT_ID.getAndIncrement(); }

    protected Entity(Level level, float width, float height, int id, UUID uuid) {
        this.level = level; this.width = width; this.height = height; this.id = id; this.uuid = uuid;
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public MinecraftServer getServer() { return level instanceof ServerLevel s ? s.getServer() : null; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * Both rotation setters store any value, including NaN or infinity, which the game's setters
     * refuse.
     */
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getBbHeight() { return height; }
    public float getEyeHeight() { return height * 0.85f; }
    public float getPickRadius() { return 0; }
    public AABB getBoundingBox() {
        return new AABB(position.x - width / 2, position.y, position.z - width / 2, position.x + width / 2, position.y + height, position.z + width / 2);
    }
    /**
     * Ignores partialTick and uses the current position, where the game interpolates between the
     * previous and current tick.
     */
    public Vec3 getEyePosition(float partialTick) { return position.add(new Vec3(0, getEyeHeight(), 0)); }
    /**
     * Also ignores partialTick, where the game interpolates pitch and yaw from xRotO and yRotO.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public boolean onGround() { return onGround; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public boolean isSpectator() { return false; }
    public boolean isCurrentlyGlowing() { return glowing; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }
    public void discard() { removed = true; }

    public void tick() { tickCount++; }
}
