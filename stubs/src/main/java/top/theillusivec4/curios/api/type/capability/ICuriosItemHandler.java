// Stand-in for Curios' ICuriosItemHandler (not the real interface): the worn stacks; a stack fits a slot when the item is in the tag curios:<slot>.
package top.theillusivec4.curios.api.type.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public class ICuriosItemHandler {
    private final Map<String, ItemStack> worn = new LinkedHashMap<>();

    public boolean equip(String slot, ItemStack stack) {
        if (!stack.isEmpty() && !stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("curios", slot)))) return false;
        worn.put(slot, stack);
        return true;
    }

    public Map<String, ItemStack> getWorn() { return worn; }

    public Optional<SlotResult> findFirstCurio(Item item) {
        return worn.entrySet().stream().filter(e -> e.getValue().is(item)).findFirst().map(e -> new SlotResult(e.getKey(), e.getValue()));
    }
}
