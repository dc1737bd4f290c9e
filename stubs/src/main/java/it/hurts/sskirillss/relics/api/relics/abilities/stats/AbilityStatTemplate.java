// Stand-in for the Relics mod's AbilityStatTemplate (not the real class): a stat's initial range and its scaling to a target value.
package it.hurts.sskirillss.relics.api.relics.abilities.stats;

import java.util.function.Function;

import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;

public class AbilityStatTemplate {
    private final String id;
    private double initialMin, initialMax, targetValue;
    private ScalingModel scalingModel;
    private Function<Double, ?> formatValue;

    private AbilityStatTemplate(String id) {
        this.id = id;
    }

    public static Builder builder(String id) {
        return new Builder(new AbilityStatTemplate(id));
    }

    public String getId() {
        return id;
    }

    // Quality 0 gives the first bound, 1 the second; the model moves it to the target value at maxLevel.
    public double getValue(double quality, int level, int maxLevel) {
        double initial = initialMin + (initialMax - initialMin) * quality;
        return scalingModel == null ? initial : scalingModel.scale(initial, targetValue, level, maxLevel);
    }

    public static class Builder {
        private final AbilityStatTemplate template;

        private Builder(AbilityStatTemplate template) {
            this.template = template;
        }

        public Builder initialValue(double min, double max) {
            template.initialMin = min;
            template.initialMax = max;
            return this;
        }

        public Builder targetValue(ScalingModel model, double value) {
            template.scalingModel = model;
            template.targetValue = value;
            return this;
        }

        public Builder formatValue(Function<Double, ?> format) {
            template.formatValue = format;
            return this;
        }

        public AbilityStatTemplate build() {
            return template;
        }
    }
}
