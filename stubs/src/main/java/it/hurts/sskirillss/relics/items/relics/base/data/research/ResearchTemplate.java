// Stand-in for the Relics mod's ResearchTemplate (not the real class): an ability's research stars and links, kept as data.
package it.hurts.sskirillss.relics.items.relics.base.data.research;

import java.util.ArrayList;
import java.util.List;

public class ResearchTemplate {
    private final List<int[]> stars = new ArrayList<>();
    private final List<int[]> links = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ResearchTemplate template = new ResearchTemplate();

        public Builder star(int index, int x, int y) {
            template.stars.add(new int[]{index, x, y});
            return this;
        }

        public Builder link(int from, int to) {
            template.links.add(new int[]{from, to});
            return this;
        }

        public ResearchTemplate build() {
            return template;
        }
    }
}
