// Stand-in for Minecraft's MinecraftServer (not the real class): one level and its players, ticked by the host.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel level = new ServerLevel(this);

    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return level; }

    public void tick() {
        level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
