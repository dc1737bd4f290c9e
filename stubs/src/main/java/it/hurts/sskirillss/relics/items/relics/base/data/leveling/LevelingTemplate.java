// Stand-in for the Relics mod's LevelingTemplate (not the real class): level costs and the highest rank.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

public class LevelingTemplate {
    private int initialCost, step, maxRank;

    public static Builder builder() {
        return new Builder();
    }

    // Experience needed to go from this level to the next.
    public int getCost(int level) {
        return initialCost + step * level;
    }

    public int getMaxRank() {
        return maxRank;
    }

    public static class Builder {
        private final LevelingTemplate template = new LevelingTemplate();

        public Builder initialCost(int cost) {
            template.initialCost = cost;
            return this;
        }

        public Builder step(int step) {
            template.step = step;
            return this;
        }

        public Builder maxRank(int rank) {
            template.maxRank = rank;
            return this;
        }

        public LevelingTemplate build() {
            return template;
        }
    }
}
