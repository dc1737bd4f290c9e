// Stand-in for Minecraft's ResourceKey (not the real class): the id of a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {}
