/*
 * Carries a single flag from server to client. The client stores it through
 * ClientMarkHandler.setMarkEnabled, keeping its copy of the mark-enabled state in line with the
 * server's.
 */
package com.velvidor.reliquifiedspyglass.network.payload;

import com.velvidor.reliquifiedspyglass.client.ClientMarkHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Paquete Server -> Client: sincroniza el estado de markEnabled al cliente.
 */
public record S2CSyncMarkEnabledPayload(boolean enabled) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CSyncMarkEnabledPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "sync_mark_enabled"));

    /**
     * The flag is encoded as one byte, and the codec's constructor reference rebuilds the record
     * from that byte.
     */
    public static final StreamCodec<ByteBuf, S2CSyncMarkEnabledPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, S2CSyncMarkEnabledPayload::enabled,
                    S2CSyncMarkEnabledPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork updates ClientMarkHandler on the client main thread instead of the network
     * thread, so it runs alongside client ticking and rendering and never concurrently with them.
     */
    public static void handle(S2CSyncMarkEnabledPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientMarkHandler.setMarkEnabled(payload.enabled()));
    }
}
