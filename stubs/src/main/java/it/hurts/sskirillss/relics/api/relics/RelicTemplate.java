// Stand-in for the Relics mod's RelicTemplate (not the real class): a relic's abilities and leveling, built by its builder.
package it.hurts.sskirillss.relics.api.relics;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilitiesTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingTemplate;

public class RelicTemplate {
    private final AbilitiesTemplate abilities;
    private final LevelingTemplate leveling;

    private RelicTemplate(AbilitiesTemplate abilities, LevelingTemplate leveling) {
        this.abilities = abilities;
        this.leveling = leveling;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        return new Builder().abilities(abilities).leveling(leveling);
    }

    public AbilitiesTemplate getAbilities() {
        return abilities;
    }

    public LevelingTemplate getLeveling() {
        return leveling;
    }

    public static class Builder {
        private AbilitiesTemplate abilities;
        private LevelingTemplate leveling;

        public Builder abilities(AbilitiesTemplate abilities) {
            this.abilities = abilities;
            return this;
        }

        public Builder leveling(LevelingTemplate leveling) {
            this.leveling = leveling;
            return this;
        }

        public RelicTemplate build() {
            return new RelicTemplate(abilities, leveling);
        }
    }
}
