// Stand-in for Minecraft's ChatFormatting (not the real enum): the text colours the mod names.
package net.minecraft;

public enum ChatFormatting { GRAY, GOLD, LIGHT_PURPLE }
