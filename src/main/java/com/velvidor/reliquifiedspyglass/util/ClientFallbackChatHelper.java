package com.velvidor.reliquifiedspyglass.util;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Client-only: shows a message in the local player's chat. Kept apart so server code never loads
 * client classes.
 */
public class ClientFallbackChatHelper {

    public static void sendToClientChat(Component message) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.displayClientMessage(message, false);
        }
    }
}
