// Stand-in for the Relics mod's AbilityActivationContext (not the real class): who activates which ability, at which stage.
package it.hurts.sskirillss.relics.api.relics.abilities.activation;

import it.hurts.sskirillss.relics.api.relics.data.AbilityData;

import net.minecraft.world.entity.player.Player;

public record AbilityActivationContext(Player player, AbilityData abilityData, AbilityActivationStage stage) {
}
