/*
 * Sends the marked entity's network id and a remaining duration in ticks to the client. The client
 * passes both to ClientMarkHandler.setMarkedTarget on its main thread.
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
 * Paquete Server -> Client: sincroniza el estado de la marca al cliente.
 */
public record S2CSyncMarkPayload(int targetEntityId, int remainingTicks) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CSyncMarkPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "sync_mark"));

    /**
     * Fields are encoded in declaration order, target id then remaining ticks, both as VarInts,
     * and are decoded in the same order into the canonical constructor. For example, a count of
     * 200 ticks exceeds 127, so it takes two bytes.
     */
    public static final StreamCodec<ByteBuf, S2CSyncMarkPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, S2CSyncMarkPayload::targetEntityId,
                    ByteBufCodecs.VAR_INT, S2CSyncMarkPayload::remainingTicks,
                    S2CSyncMarkPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Both values are passed on as received; matching the id against an entity in the client world
     * is left to setMarkedTarget.
     */
    public static void handle(S2CSyncMarkPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientMarkHandler.setMarkedTarget(payload.targetEntityId(), payload.remainingTicks()));
    }
}
