// Stand-in for Minecraft's Items (not the real class): the items the mod and the host use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item SPYGLASS = register("spyglass", new SpyglassItem());
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item());
    /**
     * Bow and crossbow are bare ProjectileWeaponItem instances here, and arrow and shield plain
     * Item, where the game uses BowItem, CrossbowItem, ArrowItem and ShieldItem.
     */
    public static final Item BOW = register("bow", new ProjectileWeaponItem());
    public static final Item CROSSBOW = register("crossbow", new ProjectileWeaponItem());
    public static final Item TRIDENT = register("trident", new TridentItem());
    public static final Item SNOWBALL = register("snowball", new SnowballItem());
    public static final Item EGG = register("egg", new EggItem());
    public static final Item ENDER_PEARL = register("ender_pearl", new EnderpearlItem());
    public static final Item SPLASH_POTION = register("splash_potion", new ThrowablePotionItem());
    public static final Item WIND_CHARGE = register("wind_charge", new WindChargeItem());
    public static final Item ARROW = register("arrow", new Item());
    public static final Item STICK = register("stick", new Item());
    public static final Item SHIELD = register("shield", new Item());

    private static Item register(String id, Item item) { return BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), item); }
}
