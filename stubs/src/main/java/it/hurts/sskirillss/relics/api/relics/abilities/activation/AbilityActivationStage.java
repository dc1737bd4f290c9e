// Stand-in for the Relics mod's AbilityActivationStage (not the real enum): the stage an activation reports.
package it.hurts.sskirillss.relics.api.relics.abilities.activation;

public enum AbilityActivationStage {
    START
}
