// Stand-in for Minecraft's Registries (not the real class): the registry ids the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

/**
 * Keys hold only a location, unlike Minecraft's, which also name the root registry.
 */
public class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = new ResourceKey<>(ResourceLocation.parse("item"));
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = new ResourceKey<>(ResourceLocation.parse("mob_effect"));
    public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE = new ResourceKey<>(ResourceLocation.parse("data_component_type"));
}
