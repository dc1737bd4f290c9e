// Stand-in for the Relics mod's AbilityActivationTemplate (not the real class): an ability's activation type, kept as data.
package it.hurts.sskirillss.relics.api.relics.abilities.activation;

public class AbilityActivationTemplate {
    private final AbilityActivationType type;

    private AbilityActivationTemplate(AbilityActivationType type) {
        this.type = type;
    }

    public static Builder builder(AbilityActivationType type) {
        return new Builder(type);
    }

    public static class Builder {
        private final AbilityActivationType type;

        private Builder(AbilityActivationType type) {
            this.type = type;
        }

        public AbilityActivationTemplate build() {
            return new AbilityActivationTemplate(type);
        }
    }
}
