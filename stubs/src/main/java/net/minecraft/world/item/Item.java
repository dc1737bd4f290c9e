// Stand-in for Minecraft's Item (not the real class): an item kind, keyed in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
