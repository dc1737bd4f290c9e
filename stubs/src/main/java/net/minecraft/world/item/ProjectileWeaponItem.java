// Stand-in for Minecraft's ProjectileWeaponItem (not the real class): an item kind the mod tells apart.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends Item {
}
