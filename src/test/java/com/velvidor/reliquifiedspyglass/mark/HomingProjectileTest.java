/*
 * Checks how a shot at a marked target is steered, when steering stops and what the hit does.
 * MarkedProjectileTracker picks up a qualifying projectile once it is in the level and turns its
 * gravity off, so the tracked flag and isNoGravity tell homing flight from plain flight. Health
 * checks use 20 minus the vanilla arrow damage ceil(speed × 2), scaled by the relic's
 * damage_multiplier stat only when the marked target is hit. lockOn also asserts that the client
 * received the mark.
 */
package com.velvidor.reliquifiedspyglass.mark;

import static org.junit.jupiter.api.Assertions.*;

import com.velvidor.reliquifiedspyglass.TestWorld;
import com.velvidor.reliquifiedspyglass.client.ClientMarkHandler;
import com.velvidor.reliquifiedspyglass.network.payload.C2SLockOnTargetPayload;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class HomingProjectileTest {
    TestWorld w = new TestWorld(10);

    void lockOn() {
        PacketDistributor.sendToServer(new C2SLockOnTargetPayload(w.zombie.getId()));
        // The mark showing up on the client confirms that the server accepted the lock.
        assertEquals(w.zombie.getId(), ClientMarkHandler.getMarkedEntityId());
    }

    // Untracked projectiles fly under gravity.
    void untracked(Projectile p) {
        w.host.tick(1);
        assertFalse(MarkedProjectileTracker.isTracked(p));
        assertFalse(p.isNoGravity());
    }

    Projectile thrown(ItemStack stack) {
        // Throws the stack's item at 1.5 blocks per tick along +z, which is where yaw 0 faces,
        // toward the zombie.
        Projectile p = new ThrowableItemProjectile(w.player, stack);
        p.setDeltaMovement(new Vec3(0, 0, 1.5));
        w.host.level.addFreshEntity(p);
        return p;
    }

    @Test
    void markedArrowHomesAndHitsWithTheMultiplier() {
        TestWorld.config("Experience & Leveling", "crystal_mark_sniper_hit_xp", 545.0);
        lockOn();
        // The multiplier is read from the relic's own stat, so the expected damage follows
        // whatever value that stat holds.
        double mult = w.relic.getAbilitiesData().getAbilityData("crystal_mark").getStatData("damage_multiplier").getValue();
        w.host.place(w.player, 0, 0, 0, 30, 0); // aim 30 degrees off: still homes
        w.host.tick(1);
        w.host.level.particles.clear();
        // Drops the effects of the lock-on so that the counts below cover only the shot.
        w.host.level.sounds.clear();
        AbstractArrow a = w.host.shoot(w.player, 1.0f);
        // A tracked arrow becomes a crit and loses gravity as soon as it is added.
        assertTrue(MarkedProjectileTracker.isTracked(a) && a.isNoGravity() && a.isCritArrow());
        w.host.tick(1);
        Vec3 v = a.getDeltaMovement(), to = w.zombie.getBoundingBox().getCenter().subtract(a.position());
        assertEquals(1.6 * 0.99, v.length(), 1e-6); // steered at 1.6, then one tick of drag
        // After one tick the heading points exactly at the centre of the zombie's box, although
        // the shot left 30 degrees off.
        assertEquals(1, v.normalize().dot(to.normalize()), 1e-9);
        // The yaw is reset to atan2(x, z) in degrees, so the arrow faces its new heading.
        assertEquals(Math.toDegrees(Math.atan2(v.x, v.z)), a.getYRot(), 1e-3);
        assertEquals(2, w.host.level.particles.size());
        w.host.tick(20);
        assertTrue(a.isRemoved());
        // For example, at speed 1.55, ceil(3.1) = 4, and 4 × 1.75 = 7, which leaves 13 health.
        assertEquals(20 - Math.ceil(a.getDeltaMovement().length() * 2) * mult, w.zombie.getHealth(), 1e-4);
        // The hit plays the amethyst hit and then the crit sound, with no other sounds.
        assertEquals(List.of(SoundEvents.AMETHYST_BLOCK_HIT, SoundEvents.PLAYER_ATTACK_CRIT),
                w.host.level.sounds.stream().map(s -> s.sound()).toList());
        // The hit also emits a burst of 16 particles.
        assertTrue(w.host.level.particles.stream().anyMatch(p -> p.count() == 16));
        assertNull(ServerMarkManager.getMark(w.player.getUUID()));
        // The hit uses up the mark on both the server and the client.
        assertEquals(-1, ClientMarkHandler.getMarkedEntityId());
        assertEquals(11, w.relic.getLevelingData().getLevel()); // 5 lock-on + 545 sniper hit = 550
        assertFalse(MarkedProjectileTracker.isTracked(a));
    }

    @Test
    void projectilesThatAreNotTracked() {
        // With no mark, the arrow flies normally and deals plain, unscaled damage.
        AbstractArrow plain = w.host.shoot(w.player, 3.0f); // no mark yet
        untracked(plain);
        w.host.tick(10);
        assertEquals(20 - Math.ceil(plain.getDeltaMovement().length() * 2), w.zombie.getHealth(), 1e-4);
        lockOn();
        // A shot at 0.01 speed is not tracked.
        untracked(w.host.shoot(w.player, 0.01f));
        w.host.place(w.player, 0, 0, 0, 180, 0);
        // Facing away (yaw 180) is not tracked, unlike the 30-degree offset in the first test.
        untracked(w.host.shoot(w.player, 1.0f));
        w.host.place(w.player, 0, 0, 0, 0, 0);
        // Blacklisting arrow stops the bow shot, and blacklisting snowball stops the thrown
        // snowball. With a stick in hand, even an egg is refused; with a bow it is tracked.
        TestWorld.config("Crystal Mark Ability", "blacklisted_items", List.of("stick", "snowball", "arrow"));
        untracked(w.host.shoot(w.player, 1.0f));
        untracked(thrown(new ItemStack(Items.SNOWBALL)));
        w.player.setItemInHand(true, new ItemStack(Items.STICK));
        untracked(thrown(new ItemStack(Items.EGG)));
        w.player.setItemInHand(true, new ItemStack(Items.BOW));
        assertTrue(MarkedProjectileTracker.isTracked(thrown(new ItemStack(Items.EGG))));
        // Killing the target ends the mark, so later throws go untracked.
        w.zombie.hurt(new DamageSource(null, null), 100);
        untracked(thrown(new ItemStack(Items.EGG)));
        TestWorld.config("Crystal Mark Ability", "blacklisted_items", List.of());
    }

    AbstractArrow homing() {
        AbstractArrow a = w.host.shoot(w.player, 1.0f);
        w.host.tick(1);
        assertTrue(MarkedProjectileTracker.isTracked(a));
        return a;
    }

    @Test
    void trackingEnds() {
        lockOn();
        w.host.level.setBlock(new BlockPos(-1, 1, 10), true);
        // Two blocks across the path catch the arrow; once it is stuck in the ground, tracking
        // ends.
        w.host.level.setBlock(new BlockPos(0, 1, 10), true);
        AbstractArrow a = homing();
        w.host.tick(10);
        w.host.level.solidBlocks().clear();
        assertTrue(a.onGround());
        untracked(a);

        // A second zombie at z 8 is struck first and takes plain damage, and the mark on the real
        // target survives.
        Zombie other = w.host.spawn(new Zombie(w.host.level), 0, 0, 8);
        a = homing();
        w.host.tick(10);
        assertTrue(a.isRemoved() && !MarkedProjectileTracker.isTracked(a));
        assertEquals(20 - Math.ceil(a.getDeltaMovement().length() * 2), other.getHealth(), 1e-4);
        assertNotNull(ServerMarkManager.getMark(w.player.getUUID()));
        w.host.level.removeEntity(other);

        w.host.place(w.zombie, 0, 0, 1000, 0, 0);
        a = homing();
        // With the target out of reach, tracking lasts through 200 ticks and is dropped on tick
        // 201.
        w.host.tick(199);
        assertTrue(MarkedProjectileTracker.isTracked(a));
        untracked(a);
        // Puts the zombie at z 20 for the remaining cases.
        w.host.place(w.zombie, 0, 0, 20, 0, 0);

        a = homing();
        w.host.level.removeEntity(a);
        // Removing the arrow ends tracking and gives the arrow its gravity back.
        assertFalse(MarkedProjectileTracker.isTracked(a) || a.isNoGravity());
        a = homing();
        w.host.stop();
        // Stopping the server clears all tracking.
        assertFalse(MarkedProjectileTracker.isTracked(a));
        // The stop also dropped the mark, so it is locked again here.
        lockOn();
        a = homing();
        w.host.level.removeEntity(w.zombie);
        // Removing the target ends tracking of the arrows aimed at it.
        untracked(a);
        w.host.level.addFreshEntity(w.zombie);
        lockOn();
        a = homing();
        // The target's death likewise ends tracking.
        w.zombie.hurt(new DamageSource(null, null), 100);
        untracked(a);
    }

    @Test
    void shieldBlockBreaksTheMark() {
        TestWorld.config("Experience & Leveling", "crystal_mark_sniper_hit_xp", 545.0);
        lockOn();
        // The zombie raises a shield so that the homing arrow is blocked.
        w.zombie.startUsingItem(new ItemStack(Items.SHIELD));
        AbstractArrow a = homing();
        w.host.tick(20);
        assertTrue(a.isRemoved());
        // A blocked arrow deals no damage yet still removes the mark on both sides.
        assertEquals(20, w.zombie.getHealth());
        assertFalse(MarkedProjectileTracker.isTracked(a) || a.isNoGravity());
        assertNull(ServerMarkManager.getMark(w.player.getUUID()));
        assertEquals(-1, ClientMarkHandler.getMarkedEntityId());
        // A blocked shot is no hit: no sniper-hit experience, no hit sounds.
        assertEquals(10, w.relic.getLevelingData().getLevel());
        assertFalse(w.host.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.AMETHYST_BLOCK_HIT));
    }
}
