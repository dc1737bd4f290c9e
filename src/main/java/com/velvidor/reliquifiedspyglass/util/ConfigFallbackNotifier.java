package com.velvidor.reliquifiedspyglass.util;

import com.velvidor.reliquifiedspyglass.ReliquifiedSpyglass;
import com.velvidor.reliquifiedspyglass.config.Config;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Centralized helper to notify players/logs when the mod is running in a
 * minimal fallback mode because the NeoForge config (Config.SPEC) isn't
 * available or loaded. Uses the translatable key and throttles repeated
 * messages to avoid spamming the chat.
 */
public class ConfigFallbackNotifier {
    /**
     * Static and unsynchronized, so one cooldown is shared by every caller and context. Starting
     * at 0 means the first call always passes the cooldown check.
     */
    private static long lastWarnTime = 0L;
    private static final long WARN_COOLDOWN_MS = 10_000L; // 10 seconds

    /**
     * Build the localized fallback message component (for chat/action bar).
     */
    public static Component getFallbackMessage() {
        return Component.literal("[Reliquified Spyglass] ")
                .withStyle(ChatFormatting.LIGHT_PURPLE)
                .append(Component.translatable("message.reliquified_spyglass.config_fallback").withStyle(ChatFormatting.GOLD));
    }

    /**
     * Notify fallback mode: always logs a warning, but only sends a chat/system message
     * at a throttled interval (cooldown) to avoid spam.
     * Tries to send to server (for dedicated/local server), or client chat (for singleplayer).
     *
     * @param context A short context string describing where the fallback was triggered.
     */
    public static void notifyFallback(String context) {
        // Logged before the cooldown check, so every call writes a warning even when the chat
        // message is suppressed.
        ReliquifiedSpyglass.LOGGER.warn("Config fallback triggered ({}) - Config.SPEC is not loaded or error occurred.", context);
        long now = System.currentTimeMillis();
        // Example: a call at t=0s sends, one at t=9s only logs, and one at t=10s sends again.
        if (now - lastWarnTime < WARN_COOLDOWN_MS) return;
        lastWarnTime = now;

        Component msg = getFallbackMessage();

        // Try server-side (works for dedicated servers and local integrated server, even if called from client)
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Reaches every player on the server. Returning here keeps the client path from
                // showing the same message a second time in singleplayer.
                server.getPlayerList().broadcastSystemMessage(msg, false);
                return;
            }
        } catch (Throwable ignored) {
            // ignore
        }

        // Client-side only for singleplayer chat
        try {
            // On a dedicated server with no running server instance, this is false and nothing is
            // sent.
            if (FMLEnvironment.dist.isClient()) {
                ClientFallbackChatHelper.sendToClientChat(msg);
            }
        } catch (Throwable ignored) {
            // ignore
        }
    }

    /**
     * If fallback mode is active, send a localized message to the given player.
     * This is meant for one-off or server-side warnings (not throttled).
     */
    public static void warnPlayerIfFallback(Player player) {
        if (player == null) return;
        // Not throttled: each call sends the message again while the config is missing or
        // unloaded.
        if (Config.SPEC == null || !Config.SPEC.isLoaded()) {
            player.sendSystemMessage(getFallbackMessage());
        }
    }
}
