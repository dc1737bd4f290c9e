// Stand-in for the Relics mod's AbilityTemplate (not the real class): plain template data built by its builder.
package it.hurts.sskirillss.relics.api.relics.abilities;

import java.util.LinkedHashMap;
import java.util.Map;

import it.hurts.sskirillss.relics.api.relics.abilities.activation.AbilityActivationTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;

public class AbilityTemplate {
    private final String id;
    private int initialMaxLevel, requiredRank, requiredLevel, requiredPoints;
    private ResearchTemplate research;
    private AbilityActivationTemplate activation;
    private ExperienceSourcesTemplate experienceSources;
    private final Map<String, AbilityStatTemplate> stats = new LinkedHashMap<>();
    private final Map<String, Integer> rankModifiers = new LinkedHashMap<>();

    private AbilityTemplate(String id) {
        this.id = id;
    }

    public static Builder builder(String id) {
        return new Builder(new AbilityTemplate(id));
    }

    public String getId() {
        return id;
    }

    public int getInitialMaxLevel() {
        return initialMaxLevel;
    }

    public int getRequiredRank() {
        return requiredRank;
    }

    public int getRequiredLevel() {
        return requiredLevel;
    }

    public ExperienceSourcesTemplate getExperienceSources() {
        return experienceSources;
    }

    public Map<String, AbilityStatTemplate> getStats() {
        return stats;
    }

    // Modifier id -> the relic rank that enables it.
    public Map<String, Integer> getRankModifiers() {
        return rankModifiers;
    }

    public static class Builder {
        private final AbilityTemplate template;

        private Builder(AbilityTemplate template) {
            this.template = template;
        }

        public Builder initialMaxLevel(int level) {
            template.initialMaxLevel = level;
            return this;
        }

        public Builder requiredRank(int rank) {
            template.requiredRank = rank;
            return this;
        }

        public Builder requiredLevel(int level) {
            template.requiredLevel = level;
            return this;
        }

        public Builder requiredPoints(int points) {
            template.requiredPoints = points;
            return this;
        }

        public Builder research(ResearchTemplate research) {
            template.research = research;
            return this;
        }

        public Builder activation(AbilityActivationTemplate activation) {
            template.activation = activation;
            return this;
        }

        public Builder experienceSources(ExperienceSourcesTemplate sources) {
            template.experienceSources = sources;
            return this;
        }

        public Builder stat(AbilityStatTemplate stat) {
            template.stats.put(stat.getId(), stat);
            return this;
        }

        public Builder rankModifier(int rank, String id) {
            template.rankModifiers.put(id, rank);
            return this;
        }

        public AbilityTemplate build() {
            return template;
        }
    }
}
