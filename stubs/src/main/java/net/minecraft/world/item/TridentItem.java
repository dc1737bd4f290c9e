// Stand-in for Minecraft's TridentItem (not the real class): an item kind the mod tells apart.
package net.minecraft.world.item;

public class TridentItem extends Item {
}
