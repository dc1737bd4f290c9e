// Stand-in for Minecraft's LocalPlayer (not the real class): the client's own player, twin of its ServerPlayer.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, ServerPlayer twin) { super(level, twin.getId(), twin.getUUID()); }

    @Override public boolean isLocalPlayer() { return true; }
}
