/*
 * Makes the client treat an entity as glowing when it is the entity marked on the client, or when
 * the local player has the Crystal Vision effect and the entity is either within the configured
 * wall range or in line of sight. In every other case the vanilla glow check runs unchanged.
 */
package com.velvidor.reliquifiedspyglass.mixin;

import com.velvidor.reliquifiedspyglass.client.ClientMarkHandler;
import com.velvidor.reliquifiedspyglass.config.Config;
import com.velvidor.reliquifiedspyglass.init.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void onShouldEntityAppearGlowing(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        Player player = Minecraft.getInstance().player;
        // With no local player nothing is overridden, and the player is never forced to glow for
        // itself.
        if (player == null || entity == player) return;

        // 1. Check Mark Override (Client Side)
        if (entity.getId() == ClientMarkHandler.getMarkedEntityId()) {
            // Setting a return value on this cancellable callback ends the vanilla method with
            // true.
            cir.setReturnValue(true);
            return;
        }

        // 2. Check Crystal Vision
        if (player.hasEffect(ModEffects.CRYSTAL_VISION)) {
            // Within the wall range entities glow through walls; beyond it only with line of sight
            double threshold = Config.CRYSTAL_VISION_WALL_RANGE.get();
            // Squared distances avoid a square root. A range of 16 gives 256, so an entity 15
            // blocks away (225) glows.
            double maxRangeSq = threshold * threshold;

            if (player.distanceToSqr(entity) <= maxRangeSq) {
                cir.setReturnValue(true);
            } else if (player.hasLineOfSight(entity)) {
                 // If neither branch sets a value, vanilla decides the result.
                 cir.setReturnValue(true);
            }
        }
    }
}
