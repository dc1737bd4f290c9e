package com.velvidor.reliquifiedspyglass.util;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Looks up a spyglass worn in any Curios slot.
 */
public class CurioUtil {

    public static Optional<ItemStack> getSpyglassInCurios(LivingEntity entity) {
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(inventory -> inventory.findFirstCurio(Items.SPYGLASS))
                .map(SlotResult::stack);
    }

    public static boolean hasSpyglassInCurios(LivingEntity entity) {
        return getSpyglassInCurios(entity).isPresent();
    }
}
