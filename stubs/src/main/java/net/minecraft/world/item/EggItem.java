// Stand-in for Minecraft's EggItem (not the real class): an item kind the mod tells apart.
package net.minecraft.world.item;

public class EggItem extends Item {
}
