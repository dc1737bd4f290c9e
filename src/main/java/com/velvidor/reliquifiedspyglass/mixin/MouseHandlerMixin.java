/*
 * Scales the mouse movement gathered since the last camera turn before turnPlayer uses it. While
 * the spyglass key is held or the player is scoping in first person, the camera turns by the zoom
 * multiplier that ReliquifiedSpyglass.ClientGameEvents keeps.
 */
package com.velvidor.reliquifiedspyglass.mixin;

import com.velvidor.reliquifiedspyglass.ReliquifiedSpyglass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    /**
     * These are the accumulators that turnPlayer reads, so changing them at HEAD alters the turn
     * applied this frame.
     */
    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void onTurnPlayerHead(double movementTime, CallbackInfo ci) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            boolean isKeyPressed = ReliquifiedSpyglass.ClientGameEvents.isSpyglassKeyPressed();
            boolean isVanillaScoping = player.isScoping();

            // Third-person views are left unscaled even while scoping.
            if ((isKeyPressed || isVanillaScoping) && Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
                double currentScale = ReliquifiedSpyglass.ClientGameEvents.currentScrollZoomMultiplier;
                // A scale of 0.25 turns 40 units of accumulated movement into 10.
                accumulatedDX *= currentScale;
                accumulatedDY *= currentScale;
            }
        }
    }
}
