// Stand-in for the Relics mod's RelicStorage (not the real class): the relic templates cached per relic item.
package it.hurts.sskirillss.relics.items.relics.base.data;

import java.util.HashMap;
import java.util.Map;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.RelicTemplate;

public final class RelicStorage {
    public static final Map<IRelicItem, RelicTemplate> RELIC_TEMPLATES = new HashMap<>();

    private RelicStorage() {
    }
}
