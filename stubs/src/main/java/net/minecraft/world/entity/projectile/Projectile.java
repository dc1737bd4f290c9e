// Stand-in for Minecraft's Projectile (not the real class): flies, falls, and hits the first entity or block on its path.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private final Entity owner;

    protected Projectile(Entity owner) {
        super(owner.level(), 0.5f, 0.5f);
        this.owner = owner;
        Vec3 eye = owner.getEyePosition(1);
        setPos(eye.x, eye.y - 0.1, eye.z);
    }

    public Entity getOwner() { return owner; }
    protected abstract float getHitDamage();

    @Override
    public void tick() {
        super.tick();
        if (onGround || level().isClientSide) return;
        Vec3 from = position(), to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = hit.getLocation();
        double best = Double.MAX_VALUE;
        for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(end.subtract(from)).inflate(1), e -> e instanceof LivingEntity && e.isAlive() && (e != owner || tickCount > 5))) {
            Vec3 at = e.getBoundingBox().inflate(0.3).clip(from, end).orElse(null);
            if (at != null && at.distanceToSqr(from) < best) {
                best = at.distanceToSqr(from);
                hit = new EntityHitResult(e, at);
            }
        }
        if (hit.getType() != HitResult.Type.MISS && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
            if (hit instanceof EntityHitResult entityHit) {
                ((LivingEntity) entityHit.getEntity()).hurt(new DamageSource(this, owner), getHitDamage());
                discard();
            } else {
                // Every projectile that hits a block stops and stays there, whereas in the game
                // thrown items such as snowballs are removed on impact.
                setPos(end.x, end.y, end.z);
                setDeltaMovement(Vec3.ZERO);
                onGround = true;
            }
            return;
        }
        setPos(to.x, to.y, to.z);
        // All projectiles fall by 0.05 a tick here, but the game uses 0.03 for thrown items.
        setDeltaMovement(getDeltaMovement().scale(0.99).subtract(new Vec3(0, noGravity ? 0 : 0.05, 0)));
    }
}
