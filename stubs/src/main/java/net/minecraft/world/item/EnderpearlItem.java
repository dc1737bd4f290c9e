// Stand-in for Minecraft's EnderpearlItem (not the real class): an item kind the mod tells apart.
package net.minecraft.world.item;

public class EnderpearlItem extends Item {
}
