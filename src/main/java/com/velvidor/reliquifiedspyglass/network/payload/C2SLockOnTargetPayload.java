/*
 * Carries the network id of the entity the player chose as a target from client to server. On the
 * server, the id is handed to ServerMarkManager on the main server thread.
 */
package com.velvidor.reliquifiedspyglass.network.payload;

import com.velvidor.reliquifiedspyglass.mark.ServerMarkManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Paquete Client -> Server: enviado cuando el jugador marca un target.
 */
public record C2SLockOnTargetPayload(int targetEntityId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SLockOnTargetPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "lock_on_target"));

    /**
     * The id is written as a VarInt, so small non-negative entity ids take one or two bytes, while
     * a negative value would take five.
     */
    public static final StreamCodec<ByteBuf, C2SLockOnTargetPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, C2SLockOnTargetPayload::targetEntityId,
                    C2SLockOnTargetPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork moves the call from the network thread onto the main server thread, where world
     * and player state may be read. The instanceof guard skips the lock-on when the context player
     * is not a ServerPlayer. The id is passed on as received, so resolving and validating it is
     * left to handleLockOn.
     */
    public static void handle(C2SLockOnTargetPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                ServerMarkManager.handleLockOn(serverPlayer, payload.targetEntityId());
            }
        });
    }
}
