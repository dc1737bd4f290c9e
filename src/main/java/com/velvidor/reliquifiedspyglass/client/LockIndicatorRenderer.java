/*
 * Draws the Crystal Mark lock-on progress that ClientMarkHandler computes each tick, after vanilla
 * GUI layers render. The vanilla attack indicator option picks the spot: CROSSHAIR or OFF puts a
 * 16x4 bar below the crosshair, and HOTBAR puts an 18x18 square beside the hotbar. Both draws are
 * skipped when progress is zero. Each takes its background and its fill from the top and bottom
 * halves of one texture.
 */
package com.velvidor.reliquifiedspyglass.client;

import com.velvidor.reliquifiedspyglass.util.CrystalMarkHelper;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "reliquified_spyglass", value = Dist.CLIENT)
public class LockIndicatorRenderer {

    /**
     * 16x8 sheet: v 0 to 4 is the empty frame and v 4 to 8 is the fill.
     */
    private static final ResourceLocation CROSSHAIR_TEXTURE = ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "textures/gui/lock_indicator_crosshair.png");
    /**
     * 18x36 sheet: v 0 to 18 is the empty frame and v 18 to 36 is the fill.
     */
    private static final ResourceLocation HOTBAR_TEXTURE = ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "textures/gui/lock_indicator_hotbar.png");

    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) {
            return;
        }

        // Only draw if Crystal Mark is active
        if (!CrystalMarkHelper.isCrystalMarkActive(mc.player)) {
            return;
        }

        AttackIndicatorStatus indicatorStatus = mc.options.attackIndicator().get();
        GuiGraphics guiGraphics = event.getGuiGraphics();

        // The Post event fires for every GUI layer, so only these two layer names draw. Each
        // indicator status leads to at most one of them.
        if (event.getName().equals(VanillaGuiLayers.CROSSHAIR)) {
            if (indicatorStatus == AttackIndicatorStatus.CROSSHAIR || indicatorStatus == AttackIndicatorStatus.OFF) {
                renderCrosshairIndicator(guiGraphics, mc, indicatorStatus);
            }
        } else if (event.getName().equals(VanillaGuiLayers.HOTBAR)) {
            if (indicatorStatus == AttackIndicatorStatus.HOTBAR) {
                renderHotbarIndicator(guiGraphics, mc);
            }
        }
    }

    private static void renderCrosshairIndicator(GuiGraphics guiGraphics, Minecraft mc, AttackIndicatorStatus indicatorStatus) {
        float progress = ClientMarkHandler.getCurrentLockProgress();
        if (progress <= 0.0f) {
            return;
        }

        int guiWidth = guiGraphics.guiWidth();
        int guiHeight = guiGraphics.guiHeight();

        int x = (guiWidth - 16) / 2;
        // Drops 15 pixels below centre when the vanilla crosshair indicator is shown and 10
        // otherwise; x centres the 16-wide bar, e.g. width 427 gives (427-16)/2 = 205.
        int y = guiHeight / 2 + (indicatorStatus == AttackIndicatorStatus.CROSSHAIR ? 15 : 10);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Draw background frame (16x4 bar)
        guiGraphics.blit(CROSSHAIR_TEXTURE, x, y, 0.0f, 0.0f, 16, 4, 16, 8);

        // Draw filled bar (scale width based on progress)
        int fillWidth = (int) (progress * 16.0f);
        if (fillWidth > 0) {
            guiGraphics.blit(CROSSHAIR_TEXTURE, x, y, 0.0f, 4.0f, fillWidth, 4, 16, 8);
        }

        RenderSystem.disableBlend();
    }

    private static void renderHotbarIndicator(GuiGraphics guiGraphics, Minecraft mc) {
        float progress = ClientMarkHandler.getCurrentLockProgress();
        if (progress <= 0.0f) {
            return;
        }

        int guiWidth = guiGraphics.guiWidth();
        int guiHeight = guiGraphics.guiHeight();

        int midX = guiWidth / 2;

        HumanoidArm arm = mc.player.getMainArm();
        int x;
        if (arm == HumanoidArm.RIGHT) {
            // Right-handed players get the square on the left, e.g. width 427 gives midX 213 and x
            // = 100, while a left main arm gives x = 310.
            x = midX - 91 - 22; // hotbar width is 182, so half is 91. placed 22px to left of hotbar
        } else {
            x = midX + 91 + 6; // placed 6px to right of hotbar
        }

        int y = guiHeight - 20; // slightly above bottom

        // Move up while the attack cooldown is still recharging
        if (mc.player.getAttackStrengthScale(0.0f) < 1.0f) {
            y -= 22;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Draw background frame (18x18 box)
        guiGraphics.blit(HOTBAR_TEXTURE, x, y, 0.0f, 0.0f, 18, 18, 18, 36);

        // Draw filled square (fill from bottom up)
        int fillHeight = (int) (progress * 18.0f);
        if (fillHeight > 0) {
            // Fills from the bottom: progress 0.5 gives fillHeight 9, drawn at y+9 from texture
            // rows 27 to 36, which are the lowest rows of the fill half.
            int drawY = y + 18 - fillHeight;
            float texV = 36.0f - fillHeight;
            guiGraphics.blit(HOTBAR_TEXTURE, x, drawY, 0.0f, texV, 18, fillHeight, 18, 36);
        }

        RenderSystem.disableBlend();
    }
}
