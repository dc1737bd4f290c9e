// Stand-in for Minecraft's AttackIndicatorStatus (not the real enum).
package net.minecraft.client;

public enum AttackIndicatorStatus { OFF, CROSSHAIR, HOTBAR }
