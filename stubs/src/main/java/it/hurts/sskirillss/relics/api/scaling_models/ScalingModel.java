// Stand-in for the Relics mod's ScalingModel (not the real class): how a stat moves from its initial value with the ability level.
package it.hurts.sskirillss.relics.api.scaling_models;

public interface ScalingModel {
    double scale(double initial, double target, int level, int maxLevel);
}
