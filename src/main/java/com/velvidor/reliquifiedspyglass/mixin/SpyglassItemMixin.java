/*
 * Turns the vanilla spyglass into a relic by implementing IRelicItem. It builds a template with
 * the zoom, crystal_vision and crystal_mark abilities and a leveling setup, and caches it in
 * RelicStorage.RELIC_TEMPLATES keyed by this item. Both the getter and the setter merge these
 * abilities into whatever template is stored and replace its leveling, so a template supplied from
 * elsewhere still carries them. Crystal Mark stats are read from Config when the abilities are
 * built. activateAbility applies the Crystal Vision effect, its cooldown and XP on the server, and
 * toggles the Crystal Mark.
 */
package com.velvidor.reliquifiedspyglass.mixin;

import com.velvidor.reliquifiedspyglass.config.Config;
import com.velvidor.reliquifiedspyglass.init.ModEffects;
import com.velvidor.reliquifiedspyglass.util.ConfigFallbackNotifier;
import com.velvidor.reliquifiedspyglass.util.CrystalMarkHelper;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilitiesTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.ExperienceSourcesTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.activation.AbilityActivationContext;
import it.hurts.sskirillss.relics.api.relics.abilities.activation.AbilityActivationStage;
import it.hurts.sskirillss.relics.api.relics.abilities.activation.AbilityActivationTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.activation.AbilityActivationType;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;
import it.hurts.sskirillss.relics.init.RelicsScalingModels;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicStorage;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;
import it.hurts.sskirillss.relics.utils.MathUtils;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpyglassItem;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(SpyglassItem.class)
public abstract class SpyglassItemMixin implements IRelicItem {

    @Override
    public String getConfigRoute() {
        return "reliquified_spyglass";
    }

    @Override
    public RelicTemplate getDefaultRelicTemplate() {
        // The cache is keyed by this item instance.
        RelicTemplate template = RelicStorage.RELIC_TEMPLATES.get(this);
        
        if (template == null) {
            try {
                template = constructDefaultRelicTemplate();
                // A null result is not cached, so the next call tries to construct the template
                // again.
                if (template != null) {
                    RelicStorage.RELIC_TEMPLATES.put(this, template);
                }
            } catch (IllegalStateException | NullPointerException e) {
                // If construction throws either of these exceptions, null is returned and nothing
                // is cached, so a later call retries.
                return null;
            }
        } else {
            // Template found! Ensure our custom abilities are present.
            AbilitiesTemplate existingAbilities = template.getAbilities();
            // The custom abilities are rebuilt on every call that finds a cached template, so
            // Config values are read again each time.
            AbilitiesTemplate customAbilitiesTemplate = constructDefaultAbilitiesTemplate();

            AbilitiesTemplate.AbilitiesTemplateBuilder abilitiesBuilder = existingAbilities.toBuilder();
            
            // Add the default abilities on top of the existing ones
            for (AbilityTemplate newAbility : customAbilitiesTemplate.getAbilities().values()) {
                // Each custom ability is passed to a builder seeded with the existing abilities,
                // after them.
                abilitiesBuilder.ability(newAbility);
            }
            
            // Leveling is always replaced by the default leveling, so any leveling in the stored
            // template is dropped.
            template = template.toBuilder()
                    .abilities(abilitiesBuilder.build())
                    .leveling(constructDefaultLevelingTemplate())
                    .build();
            
            // The merged result is written back, so every call with a cached template rebuilds and
            // stores it again.
            RelicStorage.RELIC_TEMPLATES.put(this, template);
        }
        
        return template;
    }

    @Override
    public void setDefaultRelicTemplate(RelicTemplate data) {
        // A null template skips the merge and is passed to the cache as given.
        if (data != null) {
            // Ensure any setter updates also respect our custom abilities
            AbilitiesTemplate customAbilitiesTemplate = constructDefaultAbilitiesTemplate();
            AbilitiesTemplate.AbilitiesTemplateBuilder abilitiesBuilder = data.getAbilities().toBuilder();
            for (AbilityTemplate newAbility : customAbilitiesTemplate.getAbilities().values()) {
                abilitiesBuilder.ability(newAbility);
            }
            // This is the same merge as in getDefaultRelicTemplate, so a template stored through
            // the setter gets the custom abilities and default leveling too.
            data = data.toBuilder().abilities(abilitiesBuilder.build()).leveling(constructDefaultLevelingTemplate()).build();
        }
        RelicStorage.RELIC_TEMPLATES.put(this, data);
    }

    @Override
    public RelicTemplate constructDefaultRelicTemplate() {
        // This builds a fresh template with no existing abilities to merge, and is used when the
        // cache has no entry.
        return RelicTemplate.builder()
                .abilities(this.constructDefaultAbilitiesTemplate())
                .leveling(this.constructDefaultLevelingTemplate())
                .build();
    }

    @Override
    public LevelingTemplate constructDefaultLevelingTemplate() {
        // maxRank 2 matches the highest requiredRank used by the abilities below, crystal_mark's
        // rank 2.
        return LevelingTemplate.builder()
                .initialCost(50)
                .step(50)
                .maxRank(2)
                .build();
    }

    @Override
    public AbilitiesTemplate constructDefaultAbilitiesTemplate() {
        // Load config values with fallbacks - wrap in try-catch to prevent crashes
        double lockTimeStart = 3.5;
        // These defaults stay in place whenever the config cannot be read.
        double lockTimeEnd = 2.5;
        double minLockTime = 1.0;
        double dmgStart = 1.25;
        double dmgEnd = 1.75;
        double maxDmg = 2.5;
        
        try {
            // An unloaded or absent config spec keeps all six defaults and reports the fallback
            // once for this build.
            if (Config.SPEC != null && Config.SPEC.isLoaded()) {
                // If a later get throws, the values read before it keep their config values and
                // the rest keep their defaults.
                lockTimeStart = Config.CRYSTAL_MARK_LOCK_TIME_QUALITY_0.get();
                lockTimeEnd = Config.CRYSTAL_MARK_LOCK_TIME_QUALITY_5.get();
                minLockTime = Config.CRYSTAL_MARK_MIN_LOCK_TIME.get();
                dmgStart = Config.CRYSTAL_MARK_DAMAGE_MULT_QUALITY_0.get();
                dmgEnd = Config.CRYSTAL_MARK_DAMAGE_MULT_QUALITY_5.get();
                maxDmg = Config.CRYSTAL_MARK_MAX_DAMAGE_MULT.get();
            } else {
                ConfigFallbackNotifier.notifyFallback("Ability templates");
            }
        } catch (Exception e) {
            // Use fallback values
            ConfigFallbackNotifier.notifyFallback("Ability templates error: " + e.getMessage());
        }
        // The template has three abilities. zoom starts between 1.5 and 2.0 and scales additively
        // toward 10. crystal_vision has no stats and an initial max level of 0, needs rank 1, and
        // gets the clarity rank modifier at rank 2. crystal_mark needs rank 2. Its lock_time
        // starts from the two configured quality values and moves toward minLockTime, and its
        // damage_multiplier moves from dmgStart/dmgEnd toward maxDmg. crystal_vision and
        // crystal_mark use instantaneous activation. The reveal experience source is the one
        // credited in activateAbility.
        return AbilitiesTemplate.builder()

                .ability(AbilityTemplate.builder("zoom")
                        .initialMaxLevel(5)
                        .requiredRank(0)
                        .requiredLevel(2)
                        .requiredPoints(1)
                        .research(ResearchTemplate.builder()
                                .star(0, 11, 3)
                                .star(1, 19, 6)
                                .star(2, 2, 6)
                                .star(3, 1, 23)
                                .star(4, 10, 27)
                                .star(5, 20, 23)
                                .link(1, 0)
                                .link(0, 2)
                                .link(3, 4)
                                .link(4, 5)
                                .build())
                        .stat(AbilityStatTemplate.builder("zoom")
                                .initialValue(1.5, 2.0)
                                .targetValue(RelicsScalingModels.ADDITIVE.get(), 10)
                                .formatValue(value -> MathUtils.round(value, 1))
                                .build())
                        .experienceSources(ExperienceSourcesTemplate.builder()
                                .source("scoping")
                                .build())
                        .build())

                .ability(AbilityTemplate.builder("crystal_vision")
                        .initialMaxLevel(0)
                        .requiredRank(1)
                        .requiredLevel(5)
                        .requiredPoints(0)
                        .research(ResearchTemplate.builder()
                                .star(0, 9, 14)
                                .star(1, 11, 16)
                                .star(2, 17, 14)
                                .star(3, 4, 14)
                                .star(4, 10, 11)
                                .star(5, 12, 13)
                                .star(6, 10, 9)
                                .star(7, 11, 20)
                                .link(1, 0)
                                .link(0, 4)
                                .link(1, 5)
                                .link(5, 4)
                                .link(7, 3)
                                .link(3, 6)
                                .link(6, 2)
                                .link(2, 7)
                                .build())
                        .activation(AbilityActivationTemplate.builder(AbilityActivationType.INSTANTANEOUS).build())
                        .rankModifier(2, "clarity")
                        .experienceSources(ExperienceSourcesTemplate.builder()
                                .source("reveal")
                                .build())
                        .build())

                .ability(AbilityTemplate.builder("crystal_mark")
                        .initialMaxLevel(5)
                        .requiredRank(2)
                        .requiredLevel(5)
                        .requiredPoints(0)
                        .research(ResearchTemplate.builder()
                                .star(0, 10, 19)
                                .star(1, 8, 15)
                                .star(2, 9, 11)
                                .star(3, 12, 16)
                                .star(4, 11, 10)
                                .star(5, 13, 12)
                                .star(6, 16, 9)
                                .star(7, 16, 20)
                                .star(8, 5, 20)
                                .star(9, 5, 9)
                                .link(0, 1)
                                .link(1, 2)
                                .link(3, 0)
                                .link(5, 4)
                                .link(4, 2)
                                .link(5, 3)
                                .link(6, 7)
                                .link(7, 8)
                                .link(8, 9)
                                .link(9, 6)
                                .build())
                        .activation(AbilityActivationTemplate.builder(AbilityActivationType.INSTANTANEOUS).build())
                        // Config based stats
                        .stat(AbilityStatTemplate.builder("lock_time")
                                .initialValue(lockTimeStart, lockTimeEnd)
                                .targetValue(RelicsScalingModels.ADDITIVE.get(), minLockTime)
                                .formatValue(value -> MathUtils.round(value, 1))
                                .build())
                        .stat(AbilityStatTemplate.builder("damage_multiplier")
                                .initialValue(dmgStart, dmgEnd)
                                .targetValue(RelicsScalingModels.ADDITIVE.get(), maxDmg)
                                .formatValue(value -> MathUtils.round(value, 1))
                                .build())
                        .experienceSources(ExperienceSourcesTemplate.builder()
                                .source("lock_on")
                                .source("sniper_hit")
                                .build())
                        .build())

                .build();
    }

    /**
     * Dispatches on the ability id. Any other id, including zoom, does nothing here.
     */
    @Override
    public void activateAbility(AbilityActivationContext context) {
        // Crystal Vision ability activation
        if ("crystal_vision".equals(context.abilityData().getId())) {
            // Locked abilities and ranks below the requirement are ignored before anything is
            // applied.
            if (!context.abilityData().isUnlocked() || !context.abilityData().isEnoughRank()) {
                return;
            }

            Player player = context.player();
            // Only the server applies the effect, cooldown and XP. A client-side call does nothing
            // for Crystal Vision.
            if (!player.level().isClientSide) {
                // Use config values for duration and cooldown
                int durationTicks = (int) (Config.CRYSTAL_VISION_DURATION.get() * 20.0);
                // With a 10 s duration and a 30 s cooldown, the ability is blocked for 200 + 600 =
                // 800 ticks from activation.
                int cooldownTicks = (int) (Config.CRYSTAL_VISION_COOLDOWN.get() * 20.0);
                
                // The arguments are amplifier 0, not ambient, no particles and icon shown.
                // MinecraftMixin's glow check reads this effect on the client's player.
                player.addEffect(new MobEffectInstance(
                        ModEffects.CRYSTAL_VISION, 
                        durationTicks, 
                        0, 
                        false, 
                        false, 
                        true
                ));
                
                // Set cooldown (duration + cooldown time)
                context.abilityData().addActivationCooldown(durationTicks + cooldownTicks);
                
                // Without relic data the effect and cooldown still apply, but no XP is granted.
                RelicData relicData = context.abilityData().getAbilitiesData().getRelicData();
                if (relicData != null) {
                    double xp = Config.CRYSTAL_VISION_XP.get();
                    // A configured XP of zero or less turns off Crystal Vision experience.
                    if (xp > 0) {
                        // The XP is credited to the crystal_vision ability under the reveal source
                        // declared in its template.
                        relicData.getLevelingData().addExperience("crystal_vision", "reveal", xp);
                    }
                }
            }
        }
        // Crystal Mark ability activation
        else if ("crystal_mark".equals(context.abilityData().getId())) {
            // The same unlock and rank gate as Crystal Vision applies before any toggle.
            if (!context.abilityData().isUnlocked() || !context.abilityData().isEnoughRank()) {
                return;
            }

            // Only the START stage toggles the mark. There is no side check here, so the helper
            // runs on whichever side receives the call.
            if (context.stage() == AbilityActivationStage.START) {
                CrystalMarkHelper.toggleCrystalMark(context.player());
            }
        }
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The re-equip animation plays only when the slot changes. Changes to the stack in the
        // same slot, such as updated relic data, do not replay it.
        return slotChanged;
    }
}
