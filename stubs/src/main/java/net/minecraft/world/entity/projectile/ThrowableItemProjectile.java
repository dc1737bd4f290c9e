// Stand-in for Minecraft's ThrowableItemProjectile (not the real class): a thrown item such as a snowball.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ThrowableItemProjectile extends Projectile {
    private final ItemStack item;

    public ThrowableItemProjectile(Entity owner, ItemStack item) { super(owner); this.item = item; }

    public ItemStack getItem() { return item; }
    @Override protected float getHitDamage() { return 0; }
}
