// Stand-in for Minecraft's client (not the real class): the local player, the client level, options, mouse, pause and glow.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler();
    public boolean paused;

    public static Minecraft getInstance() { return INSTANCE; }

    public boolean isPaused() { return paused; }
    public boolean shouldEntityAppearGlowing(Entity entity) { return entity.isCurrentlyGlowing(); }
}
