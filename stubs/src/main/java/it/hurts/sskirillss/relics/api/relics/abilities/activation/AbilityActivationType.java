// Stand-in for the Relics mod's AbilityActivationType (not the real enum): how an ability is activated.
package it.hurts.sskirillss.relics.api.relics.abilities.activation;

public enum AbilityActivationType {
    INSTANTANEOUS
}
