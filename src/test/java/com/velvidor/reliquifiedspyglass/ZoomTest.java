package com.velvidor.reliquifiedspyglass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvidor.reliquifiedspyglass.client.ClientScopingTracker;
import com.velvidor.reliquifiedspyglass.network.payload.C2SSyncScopingPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncScopingPayload;
import com.velvidor.reliquifiedspyglass.util.ScopingTracker;

import host.Host;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZoomTest {
    static final String KEY = "key.reliquified_spyglass.zoom";
    final TestWorld world = new TestWorld(2);
    final Host host = world.host;
    final ServerPlayer second = host.join(false);

    @AfterEach
    void release() { // the key and camera outlive the world
        host.key(KEY, false);
        host.mc.options.setCameraType(CameraType.FIRST_PERSON);
    }

    List<Object> scopingSent() {
        return second.outbox.stream().filter(p -> p instanceof S2CSyncScopingPayload).map(p -> (Object) p).toList();
    }

    void zoom(boolean down) {
        host.key(KEY, down);
        host.tick(1);
    }

    double multiplier() {
        return ReliquifiedSpyglass.ClientGameEvents.currentScrollZoomMultiplier;
    }

    float turn(double dx) {
        float before = world.local().getYRot();
        host.moveMouse(dx, 0);
        return world.local().getYRot() - before;
    }

    @Test
    void keyZoomSetsFovWheelAndMouse() {
        zoom(true);
        assertTrue(ClientScopingTracker.isKeyScoping(world.local()));
        assertEquals(0.5, multiplier(), 1e-9); // 1 / zoom stat 2.0
        assertEquals(0.5f, host.fov(), 1e-6);
        assertEquals(4, turn(8), 1e-4);

        assertTrue(host.scroll(-1).isCanceled());
        assertEquals(1 / 1.5, multiplier(), 1e-9);
        host.scroll(-5);
        assertEquals(1.0, multiplier(), 1e-9);
        host.scroll(9);
        assertEquals(0.5, multiplier(), 1e-9);

        zoom(false);
        assertEquals(1.0, multiplier());
        assertEquals(1.0f, host.fov());
        assertFalse(host.scroll(1).isCanceled());
        assertEquals(8, turn(8), 1e-4);
    }

    @Test
    void keyZoomNeedsAWornSpyglassAndFirstPerson() {
        host.equip(world.player, "charm", ItemStack.EMPTY);
        zoom(true);
        assertFalse(ClientScopingTracker.isKeyScoping(world.local()));
        assertEquals(1.0f, host.fov());
        assertFalse(host.scroll(1).isCanceled());
        assertEquals(8, turn(8), 1e-4);
        assertFalse(ScopingTracker.isScoping(world.player.getUUID()));

        zoom(false);
        host.equip(world.player, "charm", world.spyglass);
        zoom(true);
        host.mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertEquals(8, turn(8), 1e-4);
    }

    @Test
    void scopingSyncReachesTheOtherPlayer() {
        zoom(true);
        host.tick(3);
        assertTrue(ScopingTracker.isScoping(world.player.getUUID()));
        zoom(false);
        assertFalse(ScopingTracker.isScoping(world.player.getUUID()));
        assertEquals(List.of(new S2CSyncScopingPayload(world.player.getId(), true), new S2CSyncScopingPayload(world.player.getId(), false)), scopingSent());
        List<Level.Sound> sounds = host.level.sounds;
        assertEquals(List.of(SoundEvents.SPYGLASS_USE, SoundEvents.SPYGLASS_STOP_USING), sounds.stream().map(Level.Sound::sound).toList());
        assertTrue(sounds.stream().allMatch(s -> s.heardBy(second) && !s.heardBy(world.player)));

        PacketDistributor.receiveFromClient(second, new C2SSyncScopingPayload(true));
        assertTrue(ClientScopingTracker.isScoping(second));
        PacketDistributor.receiveFromClient(second, new C2SSyncScopingPayload(false));
        assertFalse(ClientScopingTracker.isScoping(second));
    }

    @Test
    void repeatedStateAndVanillaSpyglassStaySilent() {
        PacketDistributor.receiveFromClient(world.player, new C2SSyncScopingPayload(true));
        PacketDistributor.receiveFromClient(world.player, new C2SSyncScopingPayload(true));
        assertEquals(1, scopingSent().size());
        assertEquals(1, host.level.sounds.size());

        world.player.startUsingItem(new ItemStack(Items.SPYGLASS));
        PacketDistributor.receiveFromClient(world.player, new C2SSyncScopingPayload(false));
        assertEquals(2, scopingSent().size());
        assertEquals(1, host.level.sounds.size());
    }

    @Test
    void scopingEarnsExperienceEvery20Ticks() {
        TestWorld.config("Experience & Leveling", "zoom_scoping_xp", 1000.0);
        zoom(true);
        host.tick(19);
        assertEquals(2, world.relic.getLevelingData().getLevel());
        host.tick(1);
        assertTrue(world.relic.getLevelingData().getLevel() > 2);

        zoom(false);
        int level = world.relic.getLevelingData().getLevel();
        world.player.startUsingItem(new ItemStack(Items.SPYGLASS));
        host.tick(20);
        assertTrue(world.relic.getLevelingData().getLevel() > level);

        TestWorld.config("Experience & Leveling", "zoom_scoping_xp", 0.0);
        level = world.relic.getLevelingData().getLevel();
        host.tick(40);
        assertEquals(level, world.relic.getLevelingData().getLevel());
    }

    @Test
    void logoutClearsScopingOnBothSides() {
        PacketDistributor.receiveFromClient(second, new C2SSyncScopingPayload(true));
        host.logout(second);
        assertFalse(ScopingTracker.isScoping(second.getUUID()));
        assertFalse(ClientScopingTracker.isScoping(second));

        zoom(true);
        host.logout(world.player);
        assertFalse(ScopingTracker.isScoping(world.player.getUUID()));
        assertEquals(1.0, multiplier());
    }
}
