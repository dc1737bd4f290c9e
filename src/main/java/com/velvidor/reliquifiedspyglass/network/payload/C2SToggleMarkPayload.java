/*
 * Empty client-to-server signal asking the server to toggle the sending player's crystal mark.
 * CrystalMarkHelper carries out the toggle on the main server thread.
 */
package com.velvidor.reliquifiedspyglass.network.payload;

import com.velvidor.reliquifiedspyglass.util.CrystalMarkHelper;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Paquete Client -> Server: enviado cuando el jugador activa/desactiva la marca
 * con cristal.
 */
public record C2SToggleMarkPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SToggleMarkPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "toggle_mark"));

    /**
     * The unit codec writes no bytes and decodes to one shared instance. A record with no
     * components equals every other instance of itself, so encoding any instance passes unit's
     * equality check.
     */
    public static final StreamCodec<ByteBuf, C2SToggleMarkPayload> STREAM_CODEC =
            StreamCodec.unit(new C2SToggleMarkPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The request is ignored when the context player is not a ServerPlayer. Otherwise the whole
     * state change is left to toggleCrystalMark, run on the server thread.
     */
    public static void handle(C2SToggleMarkPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                CrystalMarkHelper.toggleCrystalMark(serverPlayer);
            }
        });
    }
}
