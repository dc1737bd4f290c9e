/*
 * Steers projectiles a player fires toward that player's current mark, which ServerMarkManager
 * holds, and applies the mark's damage multiplier when one lands on the target. A projectile
 * enters TRACKED_PROJECTILES when it joins the level or within its first two ticks. To qualify,
 * its owner must be a ServerPlayer with a live mark, no blacklisted item may be involved, and its
 * motion must point roughly at the target. Every pre-tick then turns it straight at the target's
 * bounding-box centre with gravity off. Block hits, hits on other entities, leaving the level, 200
 * tracked ticks or a dead target end tracking. A hit on the marked target multiplies the damage,
 * consumes the mark, tells the client and grants relic experience; a shield block consumes the
 * mark without the bonus.
 */
package com.velvidor.reliquifiedspyglass.mark;

import com.velvidor.reliquifiedspyglass.config.Config;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkPayload;
import com.velvidor.reliquifiedspyglass.util.CrystalMarkHelper;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "reliquified_spyglass")
public class MarkedProjectileTracker {

    /**
     * Snapshot of shooter, target and multiplier taken when tracking starts, so a later change to
     * the player's mark does not redirect or rescale a projectile already in flight; flightTicks
     * is advanced only by onEntityTick.
     */
    public static class ProjectileFlightData {
        private final UUID projectileUuid;
        private final UUID playerUuid;
        private final UUID targetUuid;
        private final float damageMultiplier;
        private int flightTicks;

        public ProjectileFlightData(UUID projectileUuid, UUID playerUuid, UUID targetUuid, float damageMultiplier) {
            this.projectileUuid = projectileUuid;
            this.playerUuid = playerUuid;
            this.targetUuid = targetUuid;
            this.damageMultiplier = damageMultiplier;
            this.flightTicks = 0;
        }

        public UUID getProjectileUuid() { return projectileUuid; }
        public UUID getPlayerUuid() { return playerUuid; }
        public UUID getTargetUuid() { return targetUuid; }
        public float getDamageMultiplier() { return damageMultiplier; }
    }

    /**
     * Keyed by projectile UUID; entries are removed through stopTracking on every end condition
     * and all at once when the server stops.
     */
    private static final Map<UUID, ProjectileFlightData> TRACKED_PROJECTILES = new ConcurrentHashMap<>();

    public static boolean isTracked(Entity projectile) {
        return projectile != null && TRACKED_PROJECTILES.containsKey(projectile.getUUID());
    }

    /**
     * Re-enables gravity that tryTrackProjectile turned off, so a projectile whose homing ends
     * drops in a normal arc; the crit flag set on arrows is left as is.
     */
    public static void stopTracking(Projectile projectile) {
        if (projectile != null) {
            TRACKED_PROJECTILES.remove(projectile.getUUID());
            projectile.setNoGravity(false);
        }
    }

    /**
     * Returns true only when a new entry was added; a client-side or already tracked projectile, a
     * non-player owner, any blacklisted item (main hand, thrown item or arrow pickup stack), a
     * missing mark or a dead target each yield false.
     */
    private static boolean tryTrackProjectile(Projectile projectile) {
        if (projectile.level().isClientSide) return false;
        if (TRACKED_PROJECTILES.containsKey(projectile.getUUID())) return false;

        if (!(projectile.getOwner() instanceof ServerPlayer player)) return false;

        if (CrystalMarkHelper.isBlacklistedItem(player.getMainHandItem())) return false;
        if (projectile instanceof ThrowableItemProjectile throwable && CrystalMarkHelper.isBlacklistedItem(throwable.getItem())) return false;
        if (projectile instanceof AbstractArrow arrow && CrystalMarkHelper.isBlacklistedItem(arrow.getPickupItemStackOrigin())) return false;

        ServerMarkManager.MarkedTarget mark = ServerMarkManager.getMark(player.getUUID());
        if (mark == null) return false;

        // The ServerLevel cast relies on the client-side check at the top of this method.
        Entity target = ((ServerLevel) projectile.level()).getEntity(mark.getTargetUuid());
        if (!(target instanceof LivingEntity livingTarget) || !livingTarget.isAlive()) return false;

        Vec3 dirToTarget = livingTarget.getBoundingBox().getCenter().subtract(projectile.position());
        Vec3 motion = projectile.getDeltaMovement();
        // A squared speed of at most 1.0E-4 means 0.01 blocks per tick or less, too slow to give a
        // usable heading for the direction test below.
        if (motion.lengthSqr() <= 1.0E-4) return false;

        // Only projectiles fired roughly towards the marked target get homed
        double dot = motion.normalize().dot(dirToTarget.normalize());
        // The dot product of two unit vectors is the cosine of the angle between them, so 0.20
        // admits headings within about 78 degrees of the target; a shot fired at right angles
        // gives 0 and is rejected.
        if (dot <= 0.20) return false;

        // Without gravity the straight velocity set on each tick is not bent downward between
        // steering updates.
        projectile.setNoGravity(true);
        if (projectile instanceof AbstractArrow arrow) {
            arrow.setCritArrow(true);
        }

        // The multiplier is captured from the mark now, not when the hit lands.
        TRACKED_PROJECTILES.put(projectile.getUUID(), new ProjectileFlightData(
                projectile.getUUID(), player.getUUID(), mark.getTargetUuid(), mark.getDamageMultiplier()
        ));

        return true;
    }

    // Track projectiles as soon as they spawn
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Projectile projectile && !event.getLevel().isClientSide()) {
            // The result is ignored; an untracked projectile simply gets another chance in
            // onEntityTick.
            tryTrackProjectile(projectile);
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Despawned, discarded or unloaded projectiles leave the map here, so stale UUIDs do not
        // pile up.
        if (event.getEntity() instanceof Projectile projectile && !event.getLevel().isClientSide()) {
            stopTracking(projectile);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Drops all homing state, since projectile UUIDs from this run have no meaning afterwards.
        TRACKED_PROJECTILES.clear();
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        // Pre fires before the entity's own tick, so the velocity set here is the one its movement
        // uses this tick.
        if (!(event.getEntity() instanceof Projectile projectile) || projectile.level().isClientSide()) return;

        // Late track attempt if onEntityJoinLevel missed it
        if (!TRACKED_PROJECTILES.containsKey(projectile.getUUID()) && projectile.tickCount <= 2) {
            // The tickCount window keeps the direction test tied to launch; a projectile that only
            // later turns toward the target is never picked up.
            tryTrackProjectile(projectile);
        }

        ProjectileFlightData data = TRACKED_PROJECTILES.get(projectile.getUUID());
        if (data == null) return;

        // Counted before the check below, so homing ends on the 201st tracked tick, ten seconds at
        // 20 ticks per second.
        data.flightTicks++;

        if (projectile.onGround() || !projectile.isAlive() || data.flightTicks > 200) {
            stopTracking(projectile);
            return;
        }

        Entity target = ((ServerLevel) projectile.level()).getEntity(data.getTargetUuid());
        // The lookup is by UUID in the projectile's own level, so a target that changed dimension
        // or unloaded counts as gone.
        if (!(target instanceof LivingEntity livingTarget) || !livingTarget.isAlive()) {
            stopTracking(projectile);
            return;
        }

        Vec3 targetCenter = livingTarget.getBoundingBox().getCenter();
        Vec3 projPos      = projectile.position();
        Vec3 toTarget     = targetCenter.subtract(projPos);
        double dist       = toTarget.length();

        // Within 0.20 blocks of the centre the direction is unstable and impact is imminent, so
        // the current velocity is kept.
        if (dist < 0.20) return;

        // Enforce a minimum speed while homing
        double currentSpeed = projectile.getDeltaMovement().length();
        // Velocity is fully replaced with no turn limit, so the projectile points exactly at the
        // target each tick; an arrow slowed to 0.9 blocks per tick is raised to 1.6, one at 3.0
        // keeps 3.0.
        double speed        = Math.max(currentSpeed, 1.6);
        Vec3 desiredDir     = toTarget.normalize();
        Vec3 newVel         = desiredDir.scale(speed);

        projectile.setDeltaMovement(newVel);

        double dX = newVel.x, dY = newVel.y, dZ = newVel.z;
        // Heading from the new velocity: (0, 0, 1.6) gives yRot 0 and xRot 0, (1.6, 0, 0) gives
        // yRot 90. Setting the previous rotations too stops the renderer from interpolating from
        // the old heading.
        float yRot = (float)(Mth.atan2(dX, dZ) * (180D / Math.PI));
        float xRot = (float)(Mth.atan2(dY, Math.sqrt(dX * dX + dZ * dZ)) * (180D / Math.PI));
        projectile.setYRot(yRot);
        projectile.setXRot(xRot);
        projectile.yRotO = yRot;
        projectile.xRotO = xRot;

        ServerLevel sLevel = (ServerLevel) projectile.level();
        // Trail particles appear at the position before this tick's movement.
        sLevel.sendParticles(
                new DustColorTransitionOptions(Vec3.fromRGB24(0xB888F8).toVector3f(), Vec3.fromRGB24(0xF5EBFF).toVector3f(), 0.8f),
                projPos.x, projPos.y, projPos.z, 2, 0.04, 0.04, 0.04, 0.0
        );
        sLevel.sendParticles(
                ParticleTypes.END_ROD,
                projPos.x, projPos.y, projPos.z, 1, 0.02, 0.02, 0.02, 0.01
        );
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (projectile.level().isClientSide) return;
        // Untracked projectiles are left to vanilla handling.
        if (!TRACKED_PROJECTILES.containsKey(projectile.getUUID())) return;

        HitResult hit = event.getRayTraceResult();
        // A block hit ends homing and gravity returns; a hit on an entity other than the target
        // ends it too, while a hit on the target stays tracked so onLivingIncomingDamage can apply
        // the multiplier. Miss results change nothing.
        if (hit.getType() == HitResult.Type.BLOCK) {
            stopTracking(projectile);
        } else if (hit.getType() == HitResult.Type.ENTITY && hit instanceof EntityHitResult entityHit) {
            ProjectileFlightData data = TRACKED_PROJECTILES.get(projectile.getUUID());
            if (data != null && !entityHit.getEntity().getUUID().equals(data.getTargetUuid())) {
                stopTracking(projectile);
            }
        }
    }

    // Break the mark if the tracked projectile is blocked by a shield
    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        if (!event.getBlocked()) return; // Ensure it actually blocked the hit
        
        Entity directEntity = event.getDamageSource().getDirectEntity();
        if (directEntity instanceof Projectile projectile) {
            // The data is read before stopTracking removes it.
            if (TRACKED_PROJECTILES.containsKey(projectile.getUUID())) {
                ProjectileFlightData data = TRACKED_PROJECTILES.get(projectile.getUUID());
                stopTracking(projectile);
                
                // Remove the server-side mark of the shooting player
                if (data != null) {
                    // A shield block consumes the mark with no damage bonus and no experience.
                    ServerMarkManager.removeMark(data.getPlayerUuid());
                    
                    // Notify the client to clear the mark
                    if (projectile.getServer() != null) {
                        ServerPlayer player = projectile.getServer().getPlayerList().getPlayer(data.getPlayerUuid());
                        if (player != null) {
                            // Entity id -1 with 0 ticks is the same no-mark payload
                            // ServerMarkManager sends when a mark expires.
                            PacketDistributor.sendToPlayer(player, new S2CSyncMarkPayload(-1, 0));
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        Entity directEntity = event.getSource().getDirectEntity();
        if (!(directEntity instanceof Projectile projectile)) return;
        if (!TRACKED_PROJECTILES.containsKey(projectile.getUUID())) return;
        // A shielded hit is left to onShieldBlock, which fires after this event.
        if (event.getEntity().isDamageSourceBlocked(event.getSource())) return;

        // Read before stopTracking removes the entry.
        ProjectileFlightData data = TRACKED_PROJECTILES.get(projectile.getUUID());
        
        // Any damage from a tracked projectile ends tracking, even when the victim is not the
        // target.
        stopTracking(projectile);
        
        LivingEntity victim = event.getEntity();
        if (data == null || !data.getTargetUuid().equals(victim.getUUID())) return;

        // With a 1.5 multiplier, a 6-damage hit becomes 9.
        event.setAmount(event.getAmount() * data.getDamageMultiplier());

        ServerLevel sLevel = (ServerLevel) victim.level();
        // The bursts are centred at the victim's mid-height.
        sLevel.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.AMETHYST_SHARD)), victim.getX(), victim.getY()+victim.getBbHeight()*0.5, victim.getZ(), 16, 0.35,0.35,0.35, 0.15);
        sLevel.sendParticles(new DustColorTransitionOptions(Vec3.fromRGB24(0x9E68D9).toVector3f(), Vec3.fromRGB24(0xF0E0FF).toVector3f(), 1.4f), victim.getX(), victim.getY()+victim.getBbHeight()*0.5, victim.getZ(), 14, 0.35,0.35,0.35, 0.10);
        sLevel.sendParticles(ParticleTypes.END_ROD, victim.getX(), victim.getY()+victim.getBbHeight()*0.5, victim.getZ(), 10, 0.30,0.30,0.30, 0.08);
        sLevel.sendParticles(ParticleTypes.CRIT, victim.getX(), victim.getY()+victim.getBbHeight()*0.5, victim.getZ(), 15, 0.30,0.30,0.30, 0.20);

        victim.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(), SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.PLAYERS, 1.5f, 1.8f);
        victim.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0f, 1.0f);

        // One successful hit uses up the mark.
        ServerMarkManager.removeMark(data.getPlayerUuid());

        // Sync mark removal to client
        if (projectile.getServer() != null) {
            ServerPlayer player = projectile.getServer().getPlayerList().getPlayer(data.getPlayerUuid());
            if (player != null) {
                PacketDistributor.sendToPlayer(player, new S2CSyncMarkPayload(-1, 0));
                Optional<ItemStack> spyglass = CrystalMarkHelper.getEquippedSpyglass(player);
                if (spyglass.isPresent() && spyglass.get().getItem() instanceof IRelicItem relicItem) {
                    RelicData relicData = relicItem.getRelicData(player, spyglass.get());
                    if (relicData != null) {
                        // Experience is granted only when the configured amount is positive and
                        // only while the shooter is online with the spyglass equipped.
                        double xp = Config.CRYSTAL_MARK_SNIPER_HIT_XP.get();
                        if (xp > 0) relicData.getLevelingData().addExperience("crystal_mark", "sniper_hit", xp);
                    }
                }
            }
        }
    }
}
