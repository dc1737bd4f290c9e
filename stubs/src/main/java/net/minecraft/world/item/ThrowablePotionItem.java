// Stand-in for Minecraft's ThrowablePotionItem (not the real class): an item kind the mod tells apart.
package net.minecraft.world.item;

public class ThrowablePotionItem extends Item {
}
