// Stand-in for Minecraft's ParticleOptions (not the real interface): what a particle looks like.
package net.minecraft.core.particles;

public interface ParticleOptions {}
