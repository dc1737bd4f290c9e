// Stand-in for the Relics mod's AbilitiesData (not the real class): a relic's ability data by id.
package it.hurts.sskirillss.relics.api.relics.data;

import java.util.LinkedHashMap;
import java.util.Map;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilitiesTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;

public class AbilitiesData {
    private final RelicData relicData;
    private final Map<String, AbilityData> abilities = new LinkedHashMap<>();

    AbilitiesData(RelicData relicData, AbilitiesTemplate template) {
        this.relicData = relicData;
        for (AbilityTemplate ability : template.getAbilities().values())
            abilities.put(ability.getId(), new AbilityData(this, ability));
    }

    public RelicData getRelicData() {
        return relicData;
    }

    public AbilityData getAbilityData(String id) {
        return abilities.get(id);
    }

    public Map<String, AbilityData> getAbilities() {
        return abilities;
    }
}
