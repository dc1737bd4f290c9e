package com.velvidor.reliquifiedspyglass;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, ReliquifiedSpyglass.MODID);

    /**
     * Whether Crystal Mark is toggled on for this spyglass. Saved with the stack and synced to the
     * client; a missing value counts as enabled.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> CRYSTAL_MARK_ENABLED =
            DATA_COMPONENTS.register("crystal_mark_enabled", () -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build());
}
