/*
 * Decides whether an entity may use the spyglass's "crystal_mark" ability and computes its values.
 * The spyglass is looked up in the main hand, then the off hand, then Curios. Most methods then
 * repeat the same gate: a relic item, non-null relic data, and "crystal_mark" unlocked with enough
 * rank. Lock time and the damage multiplier come from the ability's stats, then from linear
 * interpolation over config ranges, then from hardcoded defaults, with a fallback notice whenever
 * the config spec is not loaded. Toggling flips a data component on the stack and, on the server,
 * syncs the new state to the client through payloads; raycastEntity picks the nearest living
 * target before any block.
 */
package com.velvidor.reliquifiedspyglass.util;

import com.velvidor.reliquifiedspyglass.ModDataComponents;
import com.velvidor.reliquifiedspyglass.client.ClientMarkHandler;
import com.velvidor.reliquifiedspyglass.config.Config;
import com.velvidor.reliquifiedspyglass.init.ModEffects;
import com.velvidor.reliquifiedspyglass.mark.ServerMarkManager;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkEnabledPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkPayload;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.AbilityRankModifierData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.WindChargeItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * All members are static and keep no state; each Config read is wrapped so that a missing or
 * failing value falls back instead of throwing.
 */
public class CrystalMarkHelper {

    /**
     * Check if an item is blacklisted from Crystal Mark
     * Checks both config list and item tag
     */
    public static boolean isBlacklistedItem(ItemStack stack) {
        // A null or empty stack is never blacklisted, so an empty hand passes this check.
        if (stack == null || stack.isEmpty()) return false;

        // Check config list first
        try {
            // Any exception while reading the list is swallowed, and the item tag below still gets
            // checked.
            List<? extends String> blacklisted = Config.CRYSTAL_MARK_BLACKLISTED_ITEMS.get();
            if (blacklisted != null && !blacklisted.isEmpty()) {
                ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (itemKey != null) {
                    String itemId = itemKey.toString();
                    String itemName = itemKey.getPath();

                    // Entries match either the full id or the bare path, so an entry "bow"
                    // blacklists "minecraft:bow" and also any other namespace's "bow".
                    if (blacklisted.contains(itemId) || blacklisted.contains(itemName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Silently ignore
        }

        // Check item tag as fallback
        return stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "crystal_mark_blacklisted_weapons")
        ));
    }

    /**
     * Check if the entity holds a ranged weapon or is allowed to mark without weapon
     * A blacklisted main-hand item always fails
     */
    public static boolean isHoldingValidRangedItem(LivingEntity entity) {
        // A null entity never counts as holding a valid item.
        if (entity == null) return false;

        ItemStack main = entity.getMainHandItem();
        ItemStack off = entity.getOffhandItem();

        // A blacklisted main-hand item never counts
        if (isBlacklistedItem(main)) {
            // This runs before the config read, so a blacklisted main hand fails even when ranged
            // items are not required, and even if the off hand holds a bow.
            return false;
        }

        // Check if ranged item is required
        boolean requireRanged = true;
        // If the config read throws, the default of true stays, so ranged items remain required.
        try {
            requireRanged = Config.CRYSTAL_MARK_REQUIRE_RANGED_ITEM.get();
        } catch (Exception e) {
            // Default to requiring ranged
        }

        // A non-empty main hand already passed the blacklist check above, so it succeeds here; the
        // off hand is looked at only when the main hand is empty.
        if (!requireRanged) {
            // If requirement is disabled, only an empty main-hand with a blacklisted off-hand item fails
            return !main.isEmpty() || !isBlacklistedItem(off);
        }

        // Check for valid ranged items
        if (isValidRangedItem(main)) return true;
        // The off hand is tried only after the main hand fails, and isValidRangedItem repeats the
        // blacklist check, so a blacklisted off-hand item cannot count.
        return isValidRangedItem(off);
    }


    /**
     * Ranged weapon detection
     * Checks config list, item tag, ranged item classes and common ranged item tags
     */
    public static boolean isValidRangedItem(ItemStack stack) {
        // A null or empty stack is never a ranged item.
        if (stack == null || stack.isEmpty()) return false;

        // Blacklisted items (melee weapons) don't count as ranged
        if (isBlacklistedItem(stack)) return false;

        // Check if ranged requirement is enabled
        boolean requireRanged = true;
        try {
            requireRanged = Config.CRYSTAL_MARK_REQUIRE_RANGED_ITEM.get();
        } catch (Exception e) {
            // Default to requiring ranged
        }

        // Any non-empty, non-blacklisted stack passes here; the allowlist, tag and class checks
        // below run only when ranged items are required.
        if (!requireRanged) {
            return true; // Allow any item to mark if requirement is disabled
        }

        Item item = stack.getItem();

        // Check config list first
        try {
            // Allowlist entries match by full id or bare path, like the blacklist, but the
            // blacklist always wins because it was checked first.
            List<? extends String> allowed = Config.CRYSTAL_MARK_ALLOWED_ITEMS.get();
            if (allowed != null && !allowed.isEmpty()) {
                ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(item);
                if (itemKey != null) {
                    String itemId = itemKey.toString();
                    String itemName = itemKey.getPath();

                    if (allowed.contains(itemId) || allowed.contains(itemName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Silently ignore
        }

        // Check item tag as fallback
        if (stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "crystal_mark_weapons")
        ))) {
            return true;
        }

        // Check 1: Basic ranged item classes
        if (item instanceof ProjectileWeaponItem) return true;
        if (item instanceof TridentItem) return true;
        // Throwables count as well, so a snowball, egg, ender pearl, throwable potion or wind
        // charge is enough to mark with.
        if (item instanceof SnowballItem) return true;
        if (item instanceof EggItem) return true;
        if (item instanceof EnderpearlItem) return true;
        if (item instanceof ThrowablePotionItem) return true;
        if (item instanceof WindChargeItem) return true;

        // Check 2: Common tool tags
        if (stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "tools/bow")
        ))) return true;

        // The "c" convention tags let other mods' bows and crossbows qualify without being listed
        // in config.
        if (stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "tools/crossbow")
        ))) return true;

        // Check 3: Common mod ranged weapons
        if (stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "weapons/ranged")
        ))) return true;

        // Items in the shared guns or ranged-weapons tags pass, even when their classes extend
        // none of the vanilla types above.
        if (stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "weapons/guns")
        ))) return true;

        // Check 4: Enchantable item tags
        if (stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("minecraft", "enchantable/bow")
        ))) return true;

        // Anything that can take bow, crossbow or trident enchantments is treated as ranged.
        if (stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("minecraft", "enchantable/crossbow")
        ))) return true;

        if (stack.is(TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("minecraft", "enchantable/trident")
        ))) return true;

        // Reached only when no config entry, tag or class matched.
        return false;
    }

    /**
     * Get equipped spyglass (main hand, offhand, or Curios)
     */
    public static Optional<ItemStack> getEquippedSpyglass(LivingEntity entity) {
        // A null entity yields an empty Optional, so every caller treats it as having no spyglass.
        if (entity == null) {
            return Optional.empty();
        }

        // Check main hand
        if (entity.getMainHandItem().is(Items.SPYGLASS)) {
            // When both hands hold a spyglass, the main hand wins; Curios are searched only when
            // neither hand has one.
            return Optional.of(entity.getMainHandItem());
        }

        // Check offhand
        if (entity.getOffhandItem().is(Items.SPYGLASS)) {
            return Optional.of(entity.getOffhandItem());
        }

        // Check curios
        return CurioUtil.getSpyglassInCurios(entity);
    }

    /**
     * Check if Crystal Mark ability is unlocked
     */
    public static boolean isCrystalMarkUnlocked(LivingEntity entity) {
        // Without an equipped spyglass the ability counts as locked.
        Optional<ItemStack> spyglassOpt = getEquippedSpyglass(entity);
        if (spyglassOpt.isEmpty()) {
            return false;
        }

        ItemStack stack = spyglassOpt.get();
        if (!(stack.getItem() instanceof IRelicItem relicItem)) {
            return false;
        }

        // Null relic data is treated the same as a locked ability.
        RelicData data = relicItem.getRelicData(entity, stack);
        if (data == null) {
            return false;
        }

        AbilityData markData = data.getAbilitiesData().getAbilityData("crystal_mark");
        // Being unlocked is not enough; isEnoughRank must also hold.
        return markData != null && markData.isUnlocked() && markData.isEnoughRank();
    }

    /**
     * Check if Crystal Mark is actually OPERATING on the given entity.
     * Also checks whether the player has toggled it enabled.
     */
    public static boolean isCrystalMarkActive(LivingEntity entity) {
        // This repeats the gate from isCrystalMarkUnlocked, then also checks the enabled toggle.
        Optional<ItemStack> spyglassOpt = getEquippedSpyglass(entity);
        if (spyglassOpt.isEmpty()) {
            return false;
        }

        ItemStack stack = spyglassOpt.get();
        if (!(stack.getItem() instanceof IRelicItem relicItem)) {
            return false;
        }

        RelicData data = relicItem.getRelicData(entity, stack);
        if (data == null) {
            return false;
        }

        AbilityData markData = data.getAbilitiesData().getAbilityData("crystal_mark");
        if (markData == null || !markData.isUnlocked() || !markData.isEnoughRank()) {
            return false;
        }

        // On the client, both ClientMarkHandler's flag and the stack component must be true;
        // toggleCrystalMark's client branch sets that flag right away.
        if (entity.level().isClientSide) {
            return ClientMarkHandler.isMarkEnabled()
                && stack.getOrDefault(ModDataComponents.CRYSTAL_MARK_ENABLED.get(), true);
        }

        // A missing component reads as enabled, so an unlocked spyglass marks until it is toggled
        // off.
        return stack.getOrDefault(ModDataComponents.CRYSTAL_MARK_ENABLED.get(), true);
    }
    /**
     * Check if the Crystal Vision mark boost is active on the given entity.
     * Returns true when the CRYSTAL_VISION effect is present AND the crystal_vision ability
     * has its "clarity" rank-modifier enabled; without modifier data, rank 2+ counts.
     * Used by the lock-time calculation.
     */
    public static boolean isCrystalVisionBoostActive(LivingEntity entity) {
        // The effect check comes first, so nothing else is read when CRYSTAL_VISION is absent.
        if (!entity.hasEffect(ModEffects.CRYSTAL_VISION)) return false;

        Optional<ItemStack> spyglassOpt = getEquippedSpyglass(entity);
        if (spyglassOpt.isPresent()) {
            ItemStack stack = spyglassOpt.get();
            if (stack.getItem() instanceof IRelicItem relicItem) {
                RelicData relicData = relicItem.getRelicData(entity, stack);
                if (relicData != null) {
                    AbilityData visionData = relicData.getAbilitiesData().getAbilityData("crystal_vision");
                    if (visionData != null) {
                        AbilityRankModifierData mod = visionData.getRankModifierData("clarity");
                        // When the "clarity" modifier exists, its enabled flag decides the result
                        // even when false; the rank fallback applies only when the ability or
                        // modifier data is missing.
                        if (mod != null) {
                            return mod.isEnabled();
                        }
                    }
                    // Fallback: if modifier data isn't present, assume rank2+ enables it
                    return relicData.getLevelingData().getRank() >= 2;
                }
            }
        }

        // Without a relic spyglass the boost is off, even when the effect is present.
        return false;
    }

    /**
     * Calculate lock time based on the Crystal Mark ability level
     */
    public static double getLockTime(LivingEntity entity) {
        // 2.5 is used only when the config can't be read; a loaded config replaces it, and an
        // unlocked ability's stat replaces that.
        double time = 2.5; // Fallback

        try {
            // notifyFallback logs on every call but sends chat at most once per cooldown, so
            // calling this every tick does not flood the chat.
            if (Config.SPEC != null && Config.SPEC.isLoaded()) {
                time = Config.CRYSTAL_MARK_LOCK_TIME_QUALITY_5.get();
            } else {
                ConfigFallbackNotifier.notifyFallback("getLockTime");
            }
        } catch (Exception e) {
            ConfigFallbackNotifier.notifyFallback("getLockTime: " + e.getMessage());
        }


        Optional<ItemStack> spyglassOpt = getEquippedSpyglass(entity);
        if (spyglassOpt.isPresent()) {
            ItemStack stack = spyglassOpt.get();
            if (stack.getItem() instanceof IRelicItem relicItem) {
                RelicData data = relicItem.getRelicData(entity, stack);
                if (data != null) {
                    AbilityData markData = data.getAbilitiesData().getAbilityData("crystal_mark");
                    // The stat is read only for an unlocked ability with enough rank; otherwise
                    // the config or default time stands.
                    if (markData != null && markData.isUnlocked() && markData.isEnoughRank()) {
                        try {
                            // Read lock time stat
                            time = markData.getStatData("lock_time").getValue();
                        } catch (Exception e) {
                            // Fallback calculation using config ranges
                            int level = Math.max(1, markData.getLevel());
                            // If the template is missing, five levels are assumed; both level and
                            // maxLevel are clamped to at least 1.
                            int maxLevel = 5;
                            if (markData.getTemplate() != null) {
                                maxLevel = Math.max(1, markData.getTemplate().getInitialMaxLevel());
                            }

                            // These defaults apply only when the config isn't loaded; an exception
                            // while reading the config is swallowed and also keeps them.
                            double base = 2.5;
                            double min = 1.0;
                            try {
                                if (Config.SPEC != null && Config.SPEC.isLoaded()) {
                                    base = Config.CRYSTAL_MARK_LOCK_TIME_QUALITY_5.get();
                                    min = Config.CRYSTAL_MARK_MIN_LOCK_TIME.get();
                                } else {
                                    ConfigFallbackNotifier.notifyFallback("getLockTime stat calculation");
                                }
                            } catch (Exception ignored) {}


                            // Interpolates from base at level 1 down to min at maxLevel; e.g. base
                            // 2.5, min 1.0, maxLevel 5, level 3: step 1.5/4 = 0.375, time 2.5 -
                            // 2*0.375 = 1.75. Math.max(1, ...) stops division by zero when
                            // maxLevel is 1, and a level above maxLevel goes on below min.
                            time = base - ((level - 1) * ((base - min) / Math.max(1, (maxLevel - 1))));
                        }
                    }
                }
            }
        }

        // Crystal Vision boost divides the lock time by (1 + boost)
        if (isCrystalVisionBoostActive(entity)) {
            // 0.5 is used when the config isn't loaded or its read throws.
            double boost = 0.5; // fallback
            try {
                if (Config.SPEC != null && Config.SPEC.isLoaded()) {
                    boost = Config.CRYSTAL_VISION_MARK_BOOST.get();
                } else {
                    ConfigFallbackNotifier.notifyFallback("crystal vision boost");
                }
            } catch (Exception ignored) {}
            // A zero or negative boost leaves the time unchanged; e.g. boost 0.5 turns 2.0 into
            // 2.0/1.5 ≈ 1.33.
            if (boost > 0.0) {
                time = time / (1.0 + boost);
            }
        }

        // The 0.1 floor keeps the result positive, whatever the stat, config or boost produced.
        return Math.max(0.1, time);
    }

    /**
     * Get damage multiplier based on the Crystal Mark ability level
     */
        public static float getDamageMultiplier(LivingEntity entity) {
        // Returned only when there is no unlocked relic spyglass; it follows the base-multiplier
        // config, else 1.75, while the interpolation below defaults base to 1.25.
        float fallbackDmg = 1.75f;
        // Fallback for base
        try {
            if (Config.SPEC != null && Config.SPEC.isLoaded()) {
                fallbackDmg = Config.CRYSTAL_MARK_BASE_DAMAGE_MULT.get().floatValue();
            } else {
                ConfigFallbackNotifier.notifyFallback("getDamageMultiplier");
            }
        } catch (Exception e) {
        }

        Optional<ItemStack> spyglassOpt = getEquippedSpyglass(entity);
        if (spyglassOpt.isPresent()) {
            ItemStack stack = spyglassOpt.get();
            if (stack.getItem() instanceof IRelicItem relicItem) {
                RelicData data = relicItem.getRelicData(entity, stack);
                if (data != null) {
                    AbilityData markData = data.getAbilitiesData().getAbilityData("crystal_mark");
                    if (markData != null && markData.isUnlocked() && markData.isEnoughRank()) {
                        // The stat value is returned as is, with no clamping, and the base
                        // fallback is skipped.
                        try {
                            // Read damage stat
                            return (float) markData.getStatData("damage_multiplier").getValue();
                        } catch (Exception e) {
                            // Fallback calculation using config ranges
                            int level = Math.max(1, markData.getLevel());
                            // As in getLockTime: five levels are assumed without a template, and
                            // level and maxLevel are clamped to at least 1.
                            int maxLevel = 5;
                            if (markData.getTemplate() != null) {
                                maxLevel = Math.max(1, markData.getTemplate().getInitialMaxLevel());
                            }

                            // These are used only if the config isn't loaded or its read throws.
                            double base = 1.25;
                            double max = 2.5;
                            try {
                                if (Config.SPEC != null && Config.SPEC.isLoaded()) {
                                    base = Config.CRYSTAL_MARK_BASE_DAMAGE_MULT.get();
                                    max = Config.CRYSTAL_MARK_MAX_DAMAGE_MULT.get();
                                } else {
                                    ConfigFallbackNotifier.notifyFallback("getDamageMultiplier stat calculation");
                                }
                            } catch (Exception ignored) {}


                            // Linear interpolation
                            return (float) (base + ((level - 1) * ((max - base) / Math.max(1, (maxLevel - 1)))));
                        }
                    }
                }
            }
        }

        // Not reached when the ability is unlocked with enough rank, because both branches above
        // return.
        return fallbackDmg;
    }

    /**
     * Toggle Crystal Mark enabled state
     */
    public static void toggleCrystalMark(Player player) {
        // This silently does nothing without an equipped spyglass or an unlocked ability with
        // enough rank.
        Optional<ItemStack> spyglassOpt = getEquippedSpyglass(player);
        if (spyglassOpt.isEmpty()) return;

        ItemStack stack = spyglassOpt.get();
        if (!(stack.getItem() instanceof IRelicItem relicItem)) return;

        RelicData data = relicItem.getRelicData(player, stack);
        if (data == null) return;

        AbilityData markData = data.getAbilitiesData().getAbilityData("crystal_mark");
        if (markData == null || !markData.isUnlocked() || !markData.isEnoughRank()) return;

        // A missing component reads as enabled, so the first toggle disables.
        boolean current = stack.getOrDefault(ModDataComponents.CRYSTAL_MARK_ENABLED.get(), true);
        boolean newState = !current;
        // The component is set on whichever side runs this, so both client and server update their
        // own copy.
        stack.set(ModDataComponents.CRYSTAL_MARK_ENABLED.get(), newState);

        if (!player.level().isClientSide) {
            // Server-side: Remove mark if being disabled
            if (!newState) {
                // The server mark is removed only on disable; enabling leaves mark state alone.
                ServerMarkManager.removeMark(player.getUUID());
                // Sync mark removal to client
                if (player instanceof ServerPlayer serverPlayer) {
                    PacketDistributor.sendToPlayer(serverPlayer, new S2CSyncMarkPayload(-1, 0));
                }
            }

            // Sync state back to client so the client knows
            if (player instanceof ServerPlayer serverPlayer) {
                // This is sent on enable and disable alike, after any mark removal.
                PacketDistributor.sendToPlayer(serverPlayer, new S2CSyncMarkEnabledPayload(newState));
            }

            // Feedback
            Component msg = Component.translatable(newState ? "message.reliquified_spyglass.crystal_mark.enabled" : "message.reliquified_spyglass.crystal_mark.disabled")
                    .withStyle(newState ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY);
            // Feedback is only on the server side, so it is not shown twice when both sides
            // toggle.
            player.displayClientMessage(msg, true); // Action bar

            // Playing a sound
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.PLAYERS,
                    1.0f, newState ? 1.5f : 0.8f);

        } else {
            // Client-side: Update local handler immediately for responsiveness
            ClientMarkHandler.setMarkEnabled(newState);
        }
    }


    /**
     * Returns an EntityHitResult for the nearest alive, non-spectator living entity whose enlarged
     * box the view ray crosses before any block; otherwise it returns the block hit or a miss. The
     * player must be non-null.
     */
    public static HitResult raycastEntity(Player player, double maxDistance) {
        Level level = player.level();
        Vec3 eyePos = player.getEyePosition(1.0F);
        Vec3 viewVec = player.getViewVector(1.0F);
        Vec3 reachVec = eyePos.add(viewVec.scale(maxDistance));

        // First clip against blocks to limit the entity reach. We then
        // check inflated AABBs via a targeted intersection test to catch near-miss
        // cases where the visual hitbox is slightly larger than the AABB.
        HitResult blockHit = level.clip(new ClipContext(eyePos, reachVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // The block hit distance caps the entity search, so entities behind a wall are not picked.
        double entityReach = maxDistance;
        if (blockHit.getType() != HitResult.Type.MISS) {
            entityReach = blockHit.getLocation().distanceTo(eyePos);
        }

        Vec3 searchReachVec = eyePos.add(viewVec.scale(entityReach));
        // The broad search box is the player's box swept along the view and grown by 1, so it
        // holds every entity the ray could reach.
        AABB aabb = player.getBoundingBox().expandTowards(viewVec.scale(entityReach)).inflate(1.0D);


        Entity closestEntity = null;
        Vec3 closestHitVec = null;
        double closestDist = entityReach;

        // Passing the player as the first argument leaves the player out of its own search.
        for (Entity entity : level.getEntities(player, aabb, e -> e instanceof LivingEntity && e.isAlive() && !e.isSpectator())) {
            // Growing each box by its pick radius plus 0.35 lets a ray that passes just beside the
            // hitbox still count as a hit.
            AABB entityBb = entity.getBoundingBox().inflate(entity.getPickRadius() + 0.35D);
            Optional<Vec3> clipOpt = entityBb.clip(eyePos, searchReachVec);
            if (clipOpt.isPresent()) {
                Vec3 hitVec = clipOpt.get();
                double dist = eyePos.distanceTo(hitVec);
                // Strict less-than means a hit exactly at the block distance is ignored, and on
                // equal distances the first entity found is kept.
                if (dist < closestDist) {
                    closestDist = dist;
                    closestEntity = entity;
                    closestHitVec = hitVec;
                }
            }
        }

        if (closestEntity != null) {
            return new EntityHitResult(closestEntity, closestHitVec);
        }

        // When no entity is closer, the block clip result is returned unchanged.
        return blockHit; // may be a block hit or MISS
    }
}
