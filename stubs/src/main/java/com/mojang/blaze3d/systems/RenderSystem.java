// Stand-in for Mojang's RenderSystem (not the real class): blend state calls, which do nothing without a renderer.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void disableBlend() {}
}
