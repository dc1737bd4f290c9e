// Stand-in for the Relics runtime (not the real mod): the relic data component, the ability key and the per-tick cooldown countdown.
package it.hurts.sskirillss.relics;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.abilities.activation.AbilityActivationContext;
import it.hurts.sskirillss.relics.api.relics.abilities.activation.AbilityActivationStage;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class Relics {
    public static final DataComponentType<RelicData> RELIC_DATA = DataComponentType.<RelicData>builder().build();

    private Relics() {
    }

    // The ability key: refused (false) without relic data, for an unknown ability or while its cooldown runs; else START on the server, then on the client.
    public static boolean activate(Player serverPlayer, ItemStack serverStack, Player clientPlayer, ItemStack clientStack, String abilityId) {
        if (!(serverStack.getItem() instanceof IRelicItem relic)) return false;
        AbilityData ability = abilityData(relic, serverPlayer, serverStack, abilityId);
        if (ability == null || ability.getActivationCooldown() > 0) return false;
        relic.activateAbility(new AbilityActivationContext(serverPlayer, ability, AbilityActivationStage.START));
        AbilityData clientAbility = abilityData(relic, clientPlayer, clientStack, abilityId);
        if (clientAbility != null) relic.activateAbility(new AbilityActivationContext(clientPlayer, clientAbility, AbilityActivationStage.START));
        return true;
    }

    private static AbilityData abilityData(IRelicItem relic, Player player, ItemStack stack, String abilityId) {
        RelicData data = relic.getRelicData(player, stack);
        return data == null ? null : data.getAbilitiesData().getAbilityData(abilityId);
    }

    // One game tick for a relic stack: each running activation cooldown counts down by one.
    public static void tick(ItemStack stack) {
        RelicData data = stack.get(RELIC_DATA);
        if (data == null) return;
        for (AbilityData ability : data.getAbilitiesData().getAbilities().values())
            if (ability.getActivationCooldown() > 0) ability.addActivationCooldown(-1);
    }
}
