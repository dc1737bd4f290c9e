// Stand-in for Minecraft's SpyglassItem (not the real class): an item kind the mod tells apart.
package net.minecraft.world.item;

public class SpyglassItem extends Item {
}
