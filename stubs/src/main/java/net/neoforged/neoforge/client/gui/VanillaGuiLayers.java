// Stand-in for NeoForge's VanillaGuiLayers (not the real class): the HUD layer names.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public class VanillaGuiLayers {
    public static final ResourceLocation CROSSHAIR = ResourceLocation.parse("crosshair");
    public static final ResourceLocation HOTBAR = ResourceLocation.parse("hotbar");
}
