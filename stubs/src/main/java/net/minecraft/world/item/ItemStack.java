// Stand-in for Minecraft's ItemStack (not the real class): an item with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }
    /**
     * Stacks have no count here, so a stack is empty only when its item is null, whereas the game
     * also counts air or a count of zero as empty.
     */
    public boolean isEmpty() { return item == null; }
    public boolean is(Item other) { return item == other; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && BuiltInRegistries.ITEM.getTag(tag).contains(item); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item);
        copy.components.putAll(components);
        return copy;
    }

    @Override public String toString() { return isEmpty() ? "empty" : String.valueOf(BuiltInRegistries.ITEM.getKey(item)); }
}
