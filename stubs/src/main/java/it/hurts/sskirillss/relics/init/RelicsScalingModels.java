// Stand-in for the Relics mod's RelicsScalingModels (not the real class): the ADDITIVE model, linear from the initial value to the target at maxLevel.
package it.hurts.sskirillss.relics.init;

import java.util.function.Supplier;

import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;

public final class RelicsScalingModels {
    private static final ScalingModel ADDITIVE_MODEL =
            (initial, target, level, maxLevel) -> maxLevel <= 0 ? initial : initial + (target - initial) * level / maxLevel;

    public static final Supplier<ScalingModel> ADDITIVE = () -> ADDITIVE_MODEL;

    private RelicsScalingModels() {
    }
}
