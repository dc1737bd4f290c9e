/*
 * Reports from a client that its player started or stopped scoping. The server records the new
 * state in ScopingTracker, plays a spyglass sound at the player, and relays the state as an
 * S2CSyncScopingPayload to the other clients tracking that player. A message that repeats the
 * current state is dropped before any of these effects.
 */
package com.velvidor.reliquifiedspyglass.network.payload;

import com.velvidor.reliquifiedspyglass.util.ScopingTracker;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Payload: CLIENTE → SERVIDOR — el jugador empezó o terminó de apuntar.
 * El servidor actualiza ScopingTracker y reenvía a los clientes cercanos.
 */
public record C2SSyncScopingPayload(boolean scoping) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SSyncScopingPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("reliquified_spyglass", "sync_scoping"));

    public static final StreamCodec<ByteBuf, C2SSyncScopingPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, C2SSyncScopingPayload::scoping,
                    C2SSyncScopingPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Runs on the main server thread through enqueueWork; with a null player nothing happens at
     * all.
     */
    public static void handle(C2SSyncScopingPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player != null) {
                // Evita actualizar y anunciar si el estado no cambió
                boolean wasScoping = ScopingTracker.isScoping(player.getUUID());
                // Example: the tracker holds false and the payload says true, so execution
                // continues; a second true packet then returns here, with no duplicate sound and
                // no relay.
                if (wasScoping == payload.scoping()) return;

                ScopingTracker.setScoping(player.getUUID(), payload.scoping());

                // Solo reproduce el sonido si el jugador no está usando un spyglass vanilla
                if (!player.isUsingItem() || !player.getUseItem().is(Items.SPYGLASS)) {
                    SoundEvent sound = payload.scoping()
                            ? SoundEvents.SPYGLASS_USE
                            : SoundEvents.SPYGLASS_STOP_USING;

                    // Passing the player as the first argument excludes that player from the sound
                    // broadcast, so only nearby others hear it from the server.
                    player.level().playSound(
                            player,
                            player.getX(), player.getY(), player.getZ(),
                            sound,
                            SoundSource.PLAYERS,
                            1.0f, 1.0f
                    );
                }

                // Reenvía a todos los clientes que ven a este jugador
                PacketDistributor.sendToPlayersTrackingEntity(player,
                        new S2CSyncScopingPayload(player.getId(), payload.scoping()));
            }
        });
    }
}
