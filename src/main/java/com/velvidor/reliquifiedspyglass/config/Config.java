/*
 * Builds one NeoForge ModConfigSpec for the mod in a static initializer, in three pushed sections:
 * Crystal Vision, Crystal Mark, and experience. Each numeric value is registered with a default
 * and an allowed range. The builder is turned into SPEC only after every value is defined, so all
 * the final fields are assigned before SPEC exists. Callers read values with get(); times are
 * given in seconds, and ClientMarkHandler multiplies them by 20 to get ticks.
 */
package com.velvidor.reliquifiedspyglass.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue CRYSTAL_VISION_DURATION;
    public static final ModConfigSpec.DoubleValue CRYSTAL_VISION_COOLDOWN;
    public static final ModConfigSpec.DoubleValue CRYSTAL_VISION_WALL_RANGE;
    public static final ModConfigSpec.DoubleValue CRYSTAL_VISION_NAUSEA_DURATION;

    public static final ModConfigSpec.DoubleValue CRYSTAL_VISION_MARK_BOOST;

    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_MAX_DISTANCE;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_DURATION;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_LOCK_DECAY_TIME;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_BASE_LOCK_TIME;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_LOCK_TIME_QUALITY_0;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_LOCK_TIME_QUALITY_5;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_MIN_LOCK_TIME;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_BASE_DAMAGE_MULT;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_DAMAGE_MULT_QUALITY_0;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_DAMAGE_MULT_QUALITY_5;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_MAX_DAMAGE_MULT;
    public static final ModConfigSpec.BooleanValue CRYSTAL_MARK_REQUIRE_RANGED_ITEM;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CRYSTAL_MARK_ALLOWED_ITEMS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CRYSTAL_MARK_BLACKLISTED_ITEMS;

    public static final ModConfigSpec.DoubleValue ZOOM_SCOPING_XP;
    public static final ModConfigSpec.DoubleValue CRYSTAL_VISION_XP;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_LOCK_ON_XP;
    public static final ModConfigSpec.DoubleValue CRYSTAL_MARK_SNIPER_HIT_XP;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // push and pop nest the keys between them under this section name, so the same key may
        // repeat in another section.
        builder.push("Crystal Vision Ability");
        CRYSTAL_VISION_DURATION = builder
                .comment("Duration of the Crystal Vision ability in seconds")
                .defineInRange("duration", 30.0, 1.0, 300.0);

        CRYSTAL_VISION_COOLDOWN = builder
                .comment("Cooldown of the Crystal Vision ability in seconds")
                .defineInRange("cooldown", 30.0, 1.0, 300.0);

        CRYSTAL_VISION_WALL_RANGE = builder
                .comment("Range in blocks to see entities through walls")
                .defineInRange("wall_range", 10.0, 1.0, 64.0);

        // The range starts at 0 so this value can reach zero, while the other Crystal Vision
        // durations start at 1.
        CRYSTAL_VISION_NAUSEA_DURATION = builder
                .comment("Duration in seconds of nausea/dizziness after Crystal Vision ends (default: 5.0, set to 0 to disable)")
                .defineInRange("nausea_duration", 5.0, 0.0, 30.0);

        // A fraction, not a percent: 0.5 reads as +50% and the 5.0 cap as +500%.
        CRYSTAL_VISION_MARK_BOOST = builder
                .comment("Speed boost percentage for Crystal Mark lock-on while Crystal Vision is active at Rank 3 (default: 0.5 for +50% speed)")
                .defineInRange("mark_lock_speed_boost", 0.5, 0.0, 5.0);
        builder.pop();

        builder.push("Crystal Mark Ability");
        // Reach handed to CrystalMarkHelper.raycastEntity on each client tick when
        // ClientMarkHandler looks for a lock target.
        CRYSTAL_MARK_MAX_DISTANCE = builder
                .comment("Maximum distance in blocks to lock onto entities (default: 96 blocks / 6 chunks)")
                .defineInRange("max_distance", 96.0, 16.0, 256.0);

        // Shares the key duration with the Crystal Vision section, and the section path tells them
        // apart. On the client a lock sets remainingTicks to duration*20, so the default 30 gives
        // 600 ticks.
        CRYSTAL_MARK_DURATION = builder
                .comment("Duration in seconds that an entity remains marked")
                .defineInRange("duration", 30.0, 5.0, 300.0);

        // ClientMarkHandler turns this into a per-tick drop of 1/max(10, time*20): the default 2.5
        // gives 50 ticks, so progress falls by 0.02 each tick after aim is lost, and the 0.5
        // minimum meets the 10-tick floor exactly.
        CRYSTAL_MARK_LOCK_DECAY_TIME = builder
                .comment("Time in seconds for the lock-on charge bar to fully decay from 100% to 0% when aim is lost (default: 2.5)")
                .defineInRange("lock_decay_time", 2.5, 0.5, 10.0);

        CRYSTAL_MARK_LOCK_TIME_QUALITY_0 = builder
                .comment("Time in seconds required to lock on at 0-star quality (lowest roll, default: 3.5)")
                .defineInRange("lock_time_quality_0", 3.5, 0.5, 10.0);

        CRYSTAL_MARK_LOCK_TIME_QUALITY_5 = builder
                .comment("Time in seconds required to lock on at 5-star quality (highest roll, default: 2.5)")
                .defineInRange("lock_time_quality_5", 2.5, 0.5, 10.0);

        // ClientMarkHandler floors any lock time it gets from CrystalMarkHelper.getLockTime at 10
        // ticks, so a lock time below 0.5 s, e.g. 0.2 s = 4 ticks, still takes 10 ticks there.
        CRYSTAL_MARK_MIN_LOCK_TIME = builder
                .comment("Time in seconds required to lock on at maximum ability level (default: 1.0)")
                .defineInRange("min_lock_time", 1.0, 0.2, 5.0);

        CRYSTAL_MARK_BASE_LOCK_TIME = builder
                .comment("Fallback base lock time in seconds (used if relic stat data is missing)")
                .defineInRange("base_lock_time", 3.0, 0.5, 10.0);

        CRYSTAL_MARK_DAMAGE_MULT_QUALITY_0 = builder
                .comment("Critical damage multiplier at 0-star quality (lowest roll, default: 1.25)")
                .defineInRange("damage_mult_quality_0", 1.25, 1.0, 10.0);

        CRYSTAL_MARK_DAMAGE_MULT_QUALITY_5 = builder
                .comment("Critical damage multiplier at 5-star quality (highest roll, default: 1.75)")
                .defineInRange("damage_mult_quality_5", 1.75, 1.0, 10.0);

        CRYSTAL_MARK_MAX_DAMAGE_MULT = builder
                .comment("Critical damage multiplier at maximum ability level (default: 2.5)")
                .defineInRange("max_damage_multiplier", 2.5, 1.0, 10.0);

        CRYSTAL_MARK_BASE_DAMAGE_MULT = builder
                .comment("Fallback base damage multiplier (used if relic stat data is missing)")
                .defineInRange("base_damage_multiplier", 1.5, 1.0, 10.0);

        CRYSTAL_MARK_REQUIRE_RANGED_ITEM = builder
                .comment("Whether holding a valid ranged weapon or projectile item is required to lock onto targets.",
                        "If set to false, the ability works with any item or even with empty hands.")
                .define("require_ranged_item", true);

        // Each entry must be a String or the list fails the validator, and the empty default adds
        // no items. Entries are kept as text, so the IDs are not checked against registered items
        // here.
        CRYSTAL_MARK_ALLOWED_ITEMS = builder
                .comment("List of additional item IDs (e.g. 'minecraft:stick' or 'modid:custom_gun') that are recognized as valid items to trigger target lock-on.")
                .defineListAllowEmpty("allowed_items", List.of(), o -> o instanceof String);

        CRYSTAL_MARK_BLACKLISTED_ITEMS = builder
                .comment("List of item IDs (e.g. 'minecraft:snowball' or 'modid:unwanted_weapon') that are forbidden from triggering or using target lock-on, even if they are ranged weapons or if require_ranged_item is false.")
                .defineListAllowEmpty("blacklisted_items", List.of(), o -> o instanceof String);
        builder.pop();

        builder.push("Experience & Leveling");
        // The XP ranges all start at 0, so 0 passes validation. This value is paid per 20 ticks,
        // so the default 2.0 adds up to 120 over one minute of scoping.
        ZOOM_SCOPING_XP = builder
                .comment("Experience points awarded per second (every 20 ticks) spent scoping with the spyglass (default: 2.0)")
                .defineInRange("zoom_scoping_xp", 2.0, 0.0, 1000.0);

        CRYSTAL_VISION_XP = builder
                .comment("Experience points awarded when activating Crystal Vision (default: 15.0)")
                .defineInRange("crystal_vision_xp", 15.0, 0.0, 1000.0);

        CRYSTAL_MARK_LOCK_ON_XP = builder
                .comment("Experience points awarded upon locking onto a target with Crystal Mark (default: 5.0)")
                .defineInRange("crystal_mark_lock_on_xp", 5.0, 0.0, 1000.0);

        CRYSTAL_MARK_SNIPER_HIT_XP = builder
                .comment("Experience points awarded upon hitting a marked target with a homing projectile (default: 15.0)")
                .defineInRange("crystal_mark_sniper_hit_xp", 15.0, 0.0, 1000.0);
        builder.pop();

        // Built only after all three sections are popped, so every key above belongs to SPEC.
        SPEC = builder.build();
    }
}
