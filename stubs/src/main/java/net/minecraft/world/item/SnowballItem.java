// Stand-in for Minecraft's SnowballItem (not the real class): an item kind the mod tells apart.
package net.minecraft.world.item;

public class SnowballItem extends Item {
}
