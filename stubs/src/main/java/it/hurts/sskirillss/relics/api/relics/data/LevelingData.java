// Stand-in for the Relics mod's LevelingData (not the real class): a relic's experience, level and rank.
package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.relics.abilities.ExperienceSourcesTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingTemplate;

public class LevelingData {
    private final RelicData relicData;
    private final LevelingTemplate template;
    private int level;
    private double experience;

    LevelingData(RelicData relicData, LevelingTemplate template) {
        this.relicData = relicData;
        this.template = template;
    }

    // Counts only when that ability lists that source; each level costs initialCost + step * level.
    public void addExperience(String ability, String source, double amount) {
        AbilityData data = relicData.getAbilitiesData().getAbilityData(ability);
        ExperienceSourcesTemplate sources = data == null ? null : data.getTemplate().getExperienceSources();
        if (sources == null || !sources.getSources().contains(source)) return;
        experience += amount;
        while (experience >= template.getCost(level)) experience -= template.getCost(level++);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRank() {
        return Math.min(template.getMaxRank(), level / 5);
    }
}
