/*
 * Drives the Crystal Mark ability through a TestWorld whose relic starts at level 10. It covers
 * toggling, aim-to-lock progress, mark lifetime and cleanup, the HUD lock indicator, glow, refused
 * lock-ons and which held items count as ranged. JUnit builds a new instance for each test, so
 * each test starts with its own world. Server state is read through ServerMarkManager and client
 * state through the static ClientMarkHandler getters. The small helpers wrap payload sends,
 * damage, relic activation and player placement.
 */
package com.velvidor.reliquifiedspyglass.mark;

import static com.velvidor.reliquifiedspyglass.ModDataComponents.CRYSTAL_MARK_ENABLED;
import static com.velvidor.reliquifiedspyglass.client.ClientMarkHandler.*;
import static net.minecraft.sounds.SoundEvents.*;
import static net.minecraft.world.item.Items.*;
import static net.neoforged.neoforge.network.PacketDistributor.*;
import static org.junit.jupiter.api.Assertions.*;

import com.velvidor.reliquifiedspyglass.TestWorld;
import com.velvidor.reliquifiedspyglass.network.payload.*;
import com.velvidor.reliquifiedspyglass.util.CrystalMarkHelper;
import host.Host;
import java.util.*;
import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class CrystalMarkTest {
    /**
     * w is replaced partway through markLifetime and lockOnRefusals, but h keeps the host that was
     * read when the test instance was built.
     */
    TestWorld w = new TestWorld(10);
    Host h = w.host;

    ServerMarkManager.MarkedTarget mark() { return ServerMarkManager.getMark(w.player.getUUID()); }
    /**
     * Both sides must be clear: the server holds no mark and the client id is -1, the value it
     * reports when nothing is marked.
     */
    boolean noMark() { return mark() == null && getMarkedEntityId() == -1; }
    static void lockOn(Entity e) { sendToServer(new C2SLockOnTargetPayload(e.getId())); }
    /**
     * The damage source has no direct or causing entity, and 20 damage matches the zombie's
     * starting health of 20.
     */
    void kill() { w.zombie.hurt(new DamageSource(null, null), 20); }
    /**
     * This is the server-side flag kept as a data component on the spyglass stack, while
     * isMarkEnabled reads the client's copy.
     */
    boolean on() { return w.spyglass.get(CRYSTAL_MARK_ENABLED.get()); }
    void press() { h.activateRelic(w.player, "crystal_mark"); }
    /**
     * Places the player at the origin with zero pitch; aimToMark shows that yaw 180 turns the
     * player off the zombie and yaw 0 aims at it again.
     */
    void look(float yRot) { h.place(w.player, 0, 0, 0, yRot, 0); }
    List<Blit> gui() { return h.renderGui(320, 240).blits; }
    /**
     * Builds the expected blit for a lock_indicator texture; u is always 0 and v selects the strip
     * within the texture.
     */
    static Blit blit(String t, int x, int y, int v, int wd, int ht) {
        return new Blit(ResourceLocation.parse("reliquified_spyglass:textures/gui/lock_indicator_" + t + ".png"), x, y, 0, v, wd, ht, false);
    }

    @Test
    void toggle() {
        // The mark starts enabled, so the first press turns it off on the stack and on the client.
        press(); assertFalse(on() || isMarkEnabled());
        var msg = w.player.messages.get(0);
        // The notice is sent to the action bar (overlay), not to chat.
        assertTrue(msg.overlay() && msg.text().getString().equals("Crystal Mark disabled"));
        press(); assertTrue(on() && isMarkEnabled());
        // Disabling plays the amethyst hit sound at pitch 0.8 and enabling plays it at 1.5, in the
        // order of the presses.
        assertEquals(List.of(0.8f, 1.5f), h.level.sounds.stream().filter(s -> s.sound() == AMETHYST_BLOCK_HIT).map(s -> s.pitch()).toList());
        lockOn(w.zombie);
        // The toggle payload disables the ability and also drops the active mark.
        sendToServer(new C2SToggleMarkPayload()); assertTrue(noMark() && !on() && !isMarkEnabled());
        setMarkEnabled(true);
        // Login resyncs the client flag from the stack, so the local true is overwritten by the
        // stored false.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(w.player)); assertFalse(isMarkEnabled());
        w.relic.getLevelingData().setLevel(9);
        // At level 9 the press no longer toggles, so the flag stays off, whereas at level 10 it
        // turned on.
        press(); assertFalse(on());
    }

    @Test
    void aimToMark() {
        TestWorld.config("Experience & Leveling", "crystal_mark_lock_on_xp", 550.0); // level 10 -> 11
        // After 24 ticks of aiming at the zombie, the lock is half built.
        h.tick(24); assertEquals(0.5f, getCurrentLockProgress(), 1e-4);
        look(180);
        // Looking away drains progress (0.5 to 0.4 over 5 ticks) rather than resetting it.
        h.tick(5); assertEquals(0.4f, getCurrentLockProgress(), 1e-4);
        look(0);
        w.player.setItemInHand(true, ItemStack.EMPTY);
        // Without a ranged item, progress is cleared to zero outright.
        h.tick(2); assertEquals(0f, getCurrentLockProgress());
        w.player.setItemInHand(true, new ItemStack(BOW));
        h.tick(33); assertNull(mark());
        // With a bow back in hand, the lock completes on the 34th tick. The mark carries a 1.75
        // multiplier, and the lock-on XP lifts the relic to level 11.
        h.tick(1); assertEquals(List.of(w.zombie.getUUID(), 1.75f, w.zombie.getId(), 11),
                List.of(mark().getTargetUuid(), mark().getDamageMultiplier(), getMarkedEntityId(), w.relic.getLevelingData().getLevel()));
        // Only sounds the player can hear are kept; the lock-on plays the chime and then the
        // resonate.
        assertEquals(List.of(AMETHYST_BLOCK_CHIME, AMETHYST_BLOCK_RESONATE), h.level.sounds.stream().filter(s -> s.heardBy(w.player)).map(s -> s.sound()).toList());
    }

    @Test
    void markLifetime() {
        look(180);
        lockOn(w.zombie);
        // Stopping the server drops every mark.
        h.stop(); assertNull(mark());
        lockOn(w.zombie);
        h.tick(599); assertEquals(w.zombie.getId(), getMarkedEntityId());
        // A mark lasts 600 ticks: it is still present after 599 ticks and gone on both sides at
        // tick 600.
        h.tick(1); assertTrue(noMark());
        sendToPlayer(w.player, new S2CSyncMarkPayload(w.zombie.getId(), 2)); // client only
        // The client counts down the synced duration by itself and clears the mark when the 2
        // ticks run out.
        h.tick(2); assertEquals(-1, getMarkedEntityId());
        lockOn(w.zombie);
        kill();
        // The target's death clears the mark within one tick.
        h.tick(1); assertTrue(noMark());
        w = new TestWorld(10);
        lockOn(w.zombie);
        setMarkEnabled(false);
        // Logout clears the mark and resets the client flag to enabled instead of keeping the
        // false.
        h.logout(w.player); assertTrue(noMark() && isMarkEnabled());
    }

    @Test
    void hud() {
        h.tick(24);
        // The crosshair indicator is drawn at x 152 = 160 − 8, centred for a 16-wide strip. The
        // fill is 8 wide, half of 16, matching the half-built lock.
        assertEquals(List.of(blit("crosshair", 152, 135, 0, 16, 4), blit("crosshair", 152, 135, 4, 8, 4)), gui());
        // With the attack indicator set to the hotbar, the lock indicator moves there.
        h.mc.options.attackIndicator().set(net.minecraft.client.AttackIndicatorStatus.HOTBAR); assertEquals(blit("hotbar", 47, 229, 27, 18, 9), gui().get(1));
        w.local().setMainArm(HumanoidArm.LEFT);
        // x 47 = 160 − 91 − 22 and x 257 = 160 + 91 + 6 are the two sides of a hotbar centred on
        // 160, chosen by the main arm.
        w.local().resetAttackStrengthTicker(); assertEquals(blit("hotbar", 257, 198, 0, 18, 18), gui().get(0));
        h.mc.options.hideGui = true; assertTrue(gui().isEmpty());
    }

    @Test
    void glow() {
        lockOn(w.zombie);
        // The client makes only the marked entity glow.
        assertTrue(h.mc.shouldEntityAppearGlowing(w.zombie) && !h.mc.shouldEntityAppearGlowing(w.player));
    }

    @Test
    void lockOnRefusals() {
        // Locking on to oneself is refused.
        lockOn(w.player); assertNull(mark());
        // Each case breaks one condition on a fresh world: the target far off at z 104.1, a solid
        // block in the way, a dead target, a non-ranged item, or the mark toggled off.
        for (Runnable c : List.<Runnable>of(() -> w.zombie.setPos(0, 0, 104.1), () -> h.level.setBlock(new BlockPos(0, 1, 10), true),
                () -> kill(), () -> w.player.setItemInHand(true, new ItemStack(STICK)), () -> sendToServer(new C2SToggleMarkPayload()))) {
            w = new TestWorld(10);
            c.run();
            lockOn(w.zombie);
            assertNull(mark());
            // Placed blocks are cleared so the wall case cannot block the later cases.
            h.level.solidBlocks().clear();
        }
    }

    @Test
    void rangedItemRules() { // no other test uses these items
        // By default each of these vanilla ranged or throwable items counts in the main hand; a
        // stick does not.
        for (Item i : List.of(BOW, TRIDENT, SNOWBALL, EGG, ENDER_PEARL, SPLASH_POTION, WIND_CHARGE)) assertTrue(holding(i, null));
        assertFalse(holding(STICK, null));
        config("allowed_items", List.of("arrow"));
        // allowed_items takes ids without a namespace, and the weapons tag adds items the same
        // way.
        tag("crystal_mark_weapons").add(SHIELD); assertTrue(holding(ARROW, null) && holding(SHIELD, null));
        config("blacklisted_items", List.of("minecraft:crossbow"));
        tag("crystal_mark_blacklisted_weapons").add(TRIDENT);
        // A blacklisted main-hand item fails even with a valid bow in the offhand, whether it is
        // blacklisted by config or by tag.
        assertFalse(holding(CROSSBOW, BOW) || holding(TRIDENT, BOW));
        config("require_ranged_item", false); assertTrue(holding(AMETHYST_SHARD, null) && holding(null, null));
        // With require_ranged_item off, any main-hand item or an empty hand passes, but a
        // blacklisted offhand item still fails.
        assertFalse(holding(null, TRIDENT));
        // Restores the default so that later tests see ranged items required.
        config("require_ranged_item", true);
    }

    static void config(String key, Object value) { TestWorld.config("Crystal Mark Ability", key, value); }

    static Set<Item> tag(String path) { return BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, ResourceLocation.parse("reliquified_spyglass:" + path))); }

    boolean holding(Item main, Item off) {
        w.player.setItemInHand(true, new ItemStack(main)); // null: empty
        w.player.setItemInHand(false, new ItemStack(off));
        return CrystalMarkHelper.isHoldingValidRangedItem(w.player);
    }
}
