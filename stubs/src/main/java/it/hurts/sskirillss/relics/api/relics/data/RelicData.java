// Stand-in for the Relics mod's RelicData (not the real class): a relic stack's leveling and ability data, made from its template.
package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.relics.RelicTemplate;

public class RelicData {
    private final LevelingData levelingData;
    private final AbilitiesData abilitiesData;

    public RelicData(RelicTemplate template) {
        this.levelingData = new LevelingData(this, template.getLeveling());
        this.abilitiesData = new AbilitiesData(this, template.getAbilities());
    }

    public LevelingData getLevelingData() {
        return levelingData;
    }

    public AbilitiesData getAbilitiesData() {
        return abilitiesData;
    }
}
