// Stand-in for Minecraft's ParticleType (not the real class): a particle kind.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {}
