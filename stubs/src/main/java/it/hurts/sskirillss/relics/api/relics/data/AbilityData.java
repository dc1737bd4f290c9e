// Stand-in for the Relics mod's AbilityData (not the real class): an ability's level, stats, rank modifiers and activation cooldown.
package it.hurts.sskirillss.relics.api.relics.data;

import java.util.LinkedHashMap;
import java.util.Map;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;

public class AbilityData {
    private final AbilitiesData abilitiesData;
    private final AbilityTemplate template;
    private final Map<String, StatData> stats = new LinkedHashMap<>();
    private int level;
    private int activationCooldown;

    AbilityData(AbilitiesData abilitiesData, AbilityTemplate template) {
        this.abilitiesData = abilitiesData;
        this.template = template;
        for (AbilityStatTemplate stat : template.getStats().values()) stats.put(stat.getId(), new StatData(this, stat));
    }

    public String getId() {
        return template.getId();
    }

    public AbilityTemplate getTemplate() {
        return template;
    }

    public AbilitiesData getAbilitiesData() {
        return abilitiesData;
    }

    public boolean isUnlocked() {
        return leveling().getLevel() >= template.getRequiredLevel();
    }

    public boolean isEnoughRank() {
        return leveling().getRank() >= template.getRequiredRank();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public StatData getStatData(String id) {
        return stats.get(id);
    }

    public AbilityRankModifierData getRankModifierData(String id) {
        Integer rank = template.getRankModifiers().get(id);
        return rank == null ? null : new AbilityRankModifierData(leveling().getRank() >= rank);
    }

    public int getActivationCooldown() {
        return activationCooldown;
    }

    public void addActivationCooldown(int ticks) {
        activationCooldown += ticks;
    }

    private LevelingData leveling() {
        return abilitiesData.getRelicData().getLevelingData();
    }
}
