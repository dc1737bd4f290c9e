/*
 * Registers one beneficial mob effect, crystal_vision, through a deferred register under the
 * reliquified_spyglass namespace; EFFECTS has to be registered on the mod event bus for
 * CRYSTAL_VISION to resolve.
 */
package com.velvidor.reliquifiedspyglass.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "reliquified_spyglass");

    /**
     * The empty anonymous body is needed because MobEffect's constructor is protected; 0x9932CC is
     * the effect's display color.
     */
    public static final DeferredHolder<MobEffect, MobEffect> CRYSTAL_VISION =
            EFFECTS.register("crystal_vision", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x9932CC) {});
}
