// Stand-in for Minecraft's ServerPlayer (not the real class): a player on the server, with an outbox when no client is attached.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final List<CustomPacketPayload> outbox = new ArrayList<>();

    public ServerPlayer(ServerLevel level) { super(level, nextId(), UUID.randomUUID()); }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        Level level = level();
        level.sounds.add(new Level.Sound(sound, source, position(), volume, pitch, null, this));
    }
}
