// Stand-in for Minecraft's SoundSource (not the real enum): the sound category the mod uses.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
