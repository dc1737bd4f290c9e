// Stand-in for the Relics mod's AbilitiesTemplate (not the real class): a relic's abilities by id, in the order added.
package it.hurts.sskirillss.relics.api.relics.abilities;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbilitiesTemplate {
    private final Map<String, AbilityTemplate> abilities;

    private AbilitiesTemplate(Map<String, AbilityTemplate> abilities) {
        this.abilities = abilities;
    }

    public static AbilitiesTemplateBuilder builder() {
        return new AbilitiesTemplateBuilder();
    }

    public AbilitiesTemplateBuilder toBuilder() {
        AbilitiesTemplateBuilder builder = new AbilitiesTemplateBuilder();
        builder.abilities.putAll(abilities);
        return builder;
    }

    public Map<String, AbilityTemplate> getAbilities() {
        return abilities;
    }

    public static class AbilitiesTemplateBuilder {
        private final Map<String, AbilityTemplate> abilities = new LinkedHashMap<>();

        // An ability with an id already present replaces it in place.
        public AbilitiesTemplateBuilder ability(AbilityTemplate ability) {
            abilities.put(ability.getId(), ability);
            return this;
        }

        public AbilitiesTemplate build() {
            return new AbilitiesTemplate(new LinkedHashMap<>(abilities));
        }
    }
}
