/*
 * Relays one player's scoping state to the clients tracking that player, keyed by entity id. Each
 * receiving client records the state in ClientScopingTracker on its main thread. It is the
 * outgoing half of C2SSyncScopingPayload's handler.
 */
package com.velvidor.reliquifiedspyglass.network.payload;

import com.velvidor.reliquifiedspyglass.client.ClientScopingTracker;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Payload: SERVIDOR → CLIENTE — sincroniza si otro jugador está apuntando.
 * Enviado a todos los jugadores que pueden ver a la entidad.
 */
public record S2CSyncScopingPayload(int entityId, boolean scoping) implements CustomPacketPayload {

    /**
     * The path s2c_sync_scoping keeps this id distinct from the client-bound sync_scoping id,
     * since two payloads registered under one type id would clash.
     */
    public static final CustomPacketPayload.Type<S2CSyncScopingPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "s2c_sync_scoping"));

    /**
     * The entity id is encoded first as a VarInt, then the flag as one byte; decoding reads them
     * back in that order.
     */
    public static final StreamCodec<ByteBuf, S2CSyncScopingPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, S2CSyncScopingPayload::entityId,
                    ByteBufCodecs.BOOL,    S2CSyncScopingPayload::scoping,
                    S2CSyncScopingPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The id is recorded without any lookup, so the entry refers to whichever entity carries that
     * id in the receiving client's world.
     */
    public static void handle(S2CSyncScopingPayload payload, IPayloadContext context) {
        context.enqueueWork(() ->
                ClientScopingTracker.setScoping(payload.entityId(), payload.scoping())
        );
    }
}
