/*
 * Holds at most one mark per player, as a MarkedTarget keyed by the player's UUID, and drives its
 * lifetime. handleLockOn checks and creates a mark; onServerTick counts it down. A mark is dropped
 * when it expires, the player is offline or has the ability inactive, or the target is dead or
 * gone. MarkedProjectileTracker reads marks through getMark and consumes them with removeMark,
 * sending its own client update. Creation and tick removal both send S2CSyncMarkPayload, so the
 * client mirrors the mark; entity id -1 means none.
 */
package com.velvidor.reliquifiedspyglass.mark;

import com.velvidor.reliquifiedspyglass.ModDataComponents;
import com.velvidor.reliquifiedspyglass.config.Config;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkEnabledPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkPayload;
import com.velvidor.reliquifiedspyglass.util.CrystalMarkHelper;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.Iterator;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "reliquified_spyglass")
public class ServerMarkManager {

    /**
     * The UUID serves server-side lookups and the entity id is what the client receives;
     * remainingTicks is lowered only by onServerTick, while maxTicks keeps the original duration.
     */
    public static class MarkedTarget {
        private final UUID targetUuid;
        private final int targetEntityId;
        private int remainingTicks;
        private final int maxTicks;
        private final float damageMultiplier;

        public MarkedTarget(UUID targetUuid, int targetEntityId, int durationTicks, float damageMultiplier) {
            this.targetUuid = targetUuid;
            this.targetEntityId = targetEntityId;
            this.remainingTicks = durationTicks;
            this.maxTicks = durationTicks;
            this.damageMultiplier = damageMultiplier;
        }

        public UUID getTargetUuid() { return targetUuid; }
        public int getTargetEntityId() { return targetEntityId; }
        public int getRemainingTicks() { return remainingTicks; }
        public float getDamageMultiplier() { return damageMultiplier; }
    }

    /**
     * A new lock-on replaces the player's previous mark rather than adding a second one.
     */
    private static final Map<UUID, MarkedTarget> PLAYER_MARKS = new ConcurrentHashMap<>();

    public static MarkedTarget getMark(UUID playerUuid) {
        return PLAYER_MARKS.get(playerUuid);
    }

    public static void removeMark(UUID playerUuid) {
        PLAYER_MARKS.remove(playerUuid);
    }

    public static void handleLockOn(ServerPlayer player, int targetEntityId) {
        // Every failed check returns silently; no packet is sent and any existing mark is kept.
        if (!CrystalMarkHelper.isCrystalMarkActive(player) || !CrystalMarkHelper.isHoldingValidRangedItem(player)) return;

        ServerLevel level = player.serverLevel();
        Entity entity = level.getEntity(targetEntityId);

        if (entity instanceof LivingEntity target && target.isAlive() && target != player) {
            // Allow some slack over the configured distance
            double maxDist = Config.CRYSTAL_MARK_MAX_DISTANCE.get();
            // Compared squared to avoid a square root; with a configured distance of 64 the limit
            // is 72 blocks, or 5184 squared.
            if (player.distanceToSqr(target) > (maxDist + 8.0) * (maxDist + 8.0)) return;
            if (!player.hasLineOfSight(target)) return;

            // Seconds to ticks, truncated: 8.5 seconds becomes 170 ticks.
            int durationTicks = (int) (Config.CRYSTAL_MARK_DURATION.get() * 20);
            float damageMultiplier = CrystalMarkHelper.getDamageMultiplier(player);

            PLAYER_MARKS.put(player.getUUID(), new MarkedTarget(target.getUUID(), target.getId(), durationTicks, damageMultiplier));
            PacketDistributor.sendToPlayer(player, new S2CSyncMarkPayload(target.getId(), durationTicks));

            Optional<ItemStack> spyglass = CrystalMarkHelper.getEquippedSpyglass(player);
            if (spyglass.isPresent() && spyglass.get().getItem() instanceof IRelicItem relicItem) {
                RelicData relicData = relicItem.getRelicData(player, spyglass.get());
                if (relicData != null) {
                    double xp = Config.CRYSTAL_MARK_LOCK_ON_XP.get();
                    if (xp > 0) relicData.getLevelingData().addExperience("crystal_mark", "lock_on", xp);
                }
            }

            // playNotifySound plays only for this player, not for those nearby.
            player.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.2f, 1.3f);
            player.playNotifySound(SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.9f, 1.6f);

            level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.AMETHYST_SHARD)), target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(), 16, 0.35, 0.35, 0.35, 0.12);
            level.sendParticles(new DustColorTransitionOptions(Vec3.fromRGB24(0xA97DE0).toVector3f(), Vec3.fromRGB24(0xF0E0FF).toVector3f(), 1.2f), target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(), 14, 0.35, 0.35, 0.35, 0.08);
            level.sendParticles(ParticleTypes.END_ROD, target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(), 8, 0.30, 0.30, 0.30, 0.05);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Skips the iterator entirely while no player has a mark.
        if (PLAYER_MARKS.isEmpty()) return;

        // An explicit iterator lets expired entries be removed during the loop;
        // ConcurrentHashMap's iterator supports remove.
        Iterator<Map.Entry<UUID, MarkedTarget>> iterator = PLAYER_MARKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, MarkedTarget> entry = iterator.next();
            UUID playerUuid = entry.getKey();
            MarkedTarget mark = entry.getValue();

            // Decremented first, so a 100-tick mark is dropped on the 100th server tick, and a
            // duration of 0 or less is dropped on the first.
            mark.remainingTicks--;

            ServerPlayer player = event.getServer().getPlayerList().getPlayer(playerUuid);
            boolean shouldRemove = false;

            // The target is looked up in the player's current level, so a target in another
            // dimension counts as gone.
            if (player != null && mark.remainingTicks > 0 && CrystalMarkHelper.isCrystalMarkActive(player)) {
                Entity target = player.serverLevel().getEntity(mark.getTargetUuid());
                if (!(target instanceof LivingEntity living) || !living.isAlive()) {
                    shouldRemove = true;
                }
            } else {
                shouldRemove = true;
            }

            if (shouldRemove) {
                iterator.remove();
                if (player != null) {
                    // Only an online player can be told; an offline player's mark is removed
                    // silently.
                    PacketDistributor.sendToPlayer(player, new S2CSyncMarkPayload(-1, 0));
                }
            }
        }
    }

    // Sync activation state on login
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Optional<ItemStack> spyglass = CrystalMarkHelper.getEquippedSpyglass(player);
            // Defaults to enabled both when no spyglass is equipped and when the stack lacks the
            // component.
            boolean enabled = spyglass.map(s -> s.getOrDefault(ModDataComponents.CRYSTAL_MARK_ENABLED.get(), true)).orElse(true);
            PacketDistributor.sendToPlayer(player, new S2CSyncMarkEnabledPayload(enabled));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // No packet is sent because the player is leaving.
        PLAYER_MARKS.remove(event.getEntity().getUUID());
    }

    // Clear marks on server shutdown
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Marks belong to this server run and are dropped before shutdown.
        PLAYER_MARKS.clear();
    }
}
