// Stand-in for Curios' SlotResult (not the real class): a worn stack and its slot.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(String slot, ItemStack stack) {}
