// Stand-in for the Relics mod's AbilityRankModifierData (not the real class): whether a rank modifier is enabled at the relic's rank.
package it.hurts.sskirillss.relics.api.relics.data;

public class AbilityRankModifierData {
    private final boolean enabled;

    AbilityRankModifierData(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
