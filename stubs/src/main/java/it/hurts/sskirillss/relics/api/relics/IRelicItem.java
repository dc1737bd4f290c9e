// Stand-in for the Relics mod's IRelicItem (not the real interface): what a relic item supplies, and its relic data kept on the stack.
package it.hurts.sskirillss.relics.api.relics;

import it.hurts.sskirillss.relics.Relics;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilitiesTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.activation.AbilityActivationContext;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingTemplate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IRelicItem {
    String getConfigRoute();

    RelicTemplate getDefaultRelicTemplate();

    void setDefaultRelicTemplate(RelicTemplate data);

    RelicTemplate constructDefaultRelicTemplate();

    LevelingTemplate constructDefaultLevelingTemplate();

    AbilitiesTemplate constructDefaultAbilitiesTemplate();

    void activateAbility(AbilityActivationContext context);

    boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged);

    // Made from the default template the first time; null while there is no template.
    default RelicData getRelicData(LivingEntity entity, ItemStack stack) {
        RelicData data = stack.get(Relics.RELIC_DATA);
        if (data == null) {
            RelicTemplate template = getDefaultRelicTemplate();
            if (template == null) return null;
            data = new RelicData(template);
            stack.set(Relics.RELIC_DATA, data);
        }
        return data;
    }
}
