// Stand-in for Minecraft's DustColorTransitionOptions (not the real class): dust fading from one colour to another.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustColorTransitionOptions(Vector3f from, Vector3f to, float scale) implements ParticleOptions {}
