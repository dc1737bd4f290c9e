// Stand-in for Minecraft's Mth (not the real class): the maths helper the mod calls.
package net.minecraft.util;

public class Mth {
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
}
