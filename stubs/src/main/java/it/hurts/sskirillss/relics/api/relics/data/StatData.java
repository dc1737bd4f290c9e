// Stand-in for the Relics mod's StatData (not the real class): a stat's quality, rolled once, and its value at the ability's level.
package it.hurts.sskirillss.relics.api.relics.data;

import java.util.Random;

import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;

public class StatData {
    private static final Random RANDOM = new Random();

    private final AbilityData abilityData;
    private final AbilityStatTemplate template;
    private double quality = RANDOM.nextDouble();

    StatData(AbilityData abilityData, AbilityStatTemplate template) {
        this.abilityData = abilityData;
        this.template = template;
    }

    public double getValue() {
        return template.getValue(quality, abilityData.getLevel(), abilityData.getTemplate().getInitialMaxLevel());
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }
}
