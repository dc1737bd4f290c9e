// Stand-in for Minecraft's AbstractArrow (not the real class): an arrow whose damage grows with its speed.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class AbstractArrow extends Projectile {
    private final ItemStack pickupItemStack;
    private boolean critArrow;

    public AbstractArrow(Entity owner, ItemStack pickupItemStack) { super(owner); this.pickupItemStack = pickupItemStack; }

    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    public void setCritArrow(boolean critArrow) { this.critArrow = critArrow; }
    public boolean isCritArrow() { return critArrow; }

    @Override protected float getHitDamage() { return (float) Math.ceil(getDeltaMovement().length() * 2.0); }
}
