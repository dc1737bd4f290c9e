package com.velvidor.reliquifiedspyglass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvidor.reliquifiedspyglass.client.ClientMarkHandler;
import com.velvidor.reliquifiedspyglass.init.ModEffects;
import com.velvidor.reliquifiedspyglass.util.CrystalMarkHelper;

import it.hurts.sskirillss.relics.api.relics.data.AbilityData;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class CrystalVisionTest {
    static final String CV = "crystal_vision", SECTION = "Crystal Vision Ability";

    static AbilityData vision(TestWorld w) {
        return w.relic.getAbilitiesData().getAbilityData(CV);
    }

    @Test
    void activationGivesEffectCooldownAndExperience() {
        TestWorld.config(SECTION, "duration", 30.0);
        TestWorld.config(SECTION, "cooldown", 30.0);
        TestWorld.config("Experience & Leveling", "crystal_vision_xp", 300.0); // level 5 -> 6 costs 300
        TestWorld w = new TestWorld(5);
        assertTrue(w.host.activateRelic(w.player, CV));

        MobEffectInstance effect = w.player.getEffect(ModEffects.CRYSTAL_VISION);
        assertEquals(600, effect.getDuration());
        assertEquals(0, effect.getAmplifier());
        assertFalse(effect.isVisible());
        assertTrue(effect.showIcon());
        assertEquals(1200, vision(w).getActivationCooldown());
        assertEquals(6, w.relic.getLevelingData().getLevel());
        assertFalse(w.local().hasEffect(ModEffects.CRYSTAL_VISION)); // the client call gave nothing
        w.host.tick(1);
        assertTrue(w.local().hasEffect(ModEffects.CRYSTAL_VISION)); // synced from the server
    }

    @Test
    void refusalsBelowLevelFiveOrRankOneAndDuringTheCooldown() {
        TestWorld.config(SECTION, "duration", 1.0);
        TestWorld.config(SECTION, "cooldown", 1.0);
        TestWorld low = new TestWorld(4); // rank 0
        low.host.activateRelic(low.player, CV);
        assertFalse(low.player.hasEffect(ModEffects.CRYSTAL_VISION));
        assertEquals(0, vision(low).getActivationCooldown());

        TestWorld w = new TestWorld(5);
        assertTrue(w.host.activateRelic(w.player, CV));
        w.host.tick(39);
        assertFalse(w.host.activateRelic(w.player, CV)); // cooldown = (1 + 1) s = 40 ticks
        w.host.tick(1);
        assertTrue(w.host.activateRelic(w.player, CV));
    }

    @Test
    void glowThroughWallsWithinWallRangeElseInLineOfSight() {
        TestWorld.config(SECTION, "wall_range", 10.0);
        TestWorld w = new TestWorld(5);
        Minecraft mc = w.host.mc;
        for (int x = -1; x <= 0; x++) w.host.level.setBlock(new BlockPos(x, 1, 3), true); // wall at eye height
        w.host.place(w.zombie, 0, 0, 8, 0, 0);
        assertFalse(mc.shouldEntityAppearGlowing(w.zombie)); // no effect: vanilla

        w.host.activateRelic(w.player, CV);
        w.host.tick(1);
        assertTrue(mc.shouldEntityAppearGlowing(w.zombie)); // 8 blocks, behind the wall
        assertFalse(mc.shouldEntityAppearGlowing(w.local())); // the player itself: vanilla
        w.host.place(w.zombie, 0, 0, 20, 0, 0);
        assertFalse(mc.shouldEntityAppearGlowing(w.zombie)); // 20 blocks, behind the wall
        for (int x = -1; x <= 0; x++) w.host.level.setBlock(new BlockPos(x, 1, 3), false);
        assertTrue(mc.shouldEntityAppearGlowing(w.zombie)); // 20 blocks, in sight
    }

    @Test
    void nauseaFollowsTheEndOfCrystalVision() {
        TestWorld.config(SECTION, "duration", 1.0);
        TestWorld.config(SECTION, "nausea_duration", 2.0);
        TestWorld w = new TestWorld(5);
        w.host.activateRelic(w.player, CV);
        w.host.tick(19);
        assertFalse(w.player.hasEffect(MobEffects.CONFUSION));
        w.host.tick(1);
        assertFalse(w.player.hasEffect(ModEffects.CRYSTAL_VISION));
        assertEquals(40, w.player.getEffect(MobEffects.CONFUSION).getDuration());
        w.host.tick(40);
        assertFalse(w.player.hasEffect(MobEffects.CONFUSION)); // nausea's own end brings no more

        TestWorld.config(SECTION, "nausea_duration", 0.0);
        w = new TestWorld(5);
        w.host.activateRelic(w.player, CV);
        w.host.tick(20);
        assertFalse(w.player.hasEffect(ModEffects.CRYSTAL_VISION));
        assertFalse(w.player.hasEffect(MobEffects.CONFUSION));
    }

    @Test
    void clarityDividesLockTimeAtRankTwoWithTheEffectOnly() {
        TestWorld.config(SECTION, "mark_lock_speed_boost", 0.5);
        TestWorld w = new TestWorld(10);
        assertEquals(2.5, CrystalMarkHelper.getLockTime(w.local()), 1e-6); // no effect
        w.host.activateRelic(w.player, CV);
        w.host.tick(31); // the lock bar started on the world's first tick
        assertEquals(2.5 / 1.5, CrystalMarkHelper.getLockTime(w.local()), 1e-6);
        assertEquals(-1, ClientMarkHandler.getMarkedEntityId());
        w.host.tick(1); // 33 ticks instead of 50
        assertEquals(w.zombie.getId(), ClientMarkHandler.getMarkedEntityId());

        TestWorld rank1 = new TestWorld(5);
        rank1.host.activateRelic(rank1.player, CV);
        rank1.host.tick(1);
        assertFalse(CrystalMarkHelper.isCrystalVisionBoostActive(rank1.local()));
    }
}
