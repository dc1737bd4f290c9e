// Stand-in for Minecraft's WindChargeItem (not the real class): an item kind the mod tells apart.
package net.minecraft.world.item;

public class WindChargeItem extends Item {
}
