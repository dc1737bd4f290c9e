// Stand-in for the Relics mod's ExperienceSourcesTemplate (not the real class): the sources an ability earns experience from.
package it.hurts.sskirillss.relics.api.relics.abilities;

import java.util.LinkedHashSet;
import java.util.Set;

public class ExperienceSourcesTemplate {
    private final Set<String> sources = new LinkedHashSet<>();

    public static Builder builder() {
        return new Builder();
    }

    public Set<String> getSources() {
        return sources;
    }

    public static class Builder {
        private final ExperienceSourcesTemplate template = new ExperienceSourcesTemplate();

        public Builder source(String id) {
            template.sources.add(id);
            return this;
        }

        public ExperienceSourcesTemplate build() {
            return template;
        }
    }
}
