/*
 * Registers the mod's six custom payloads with NeoForge when the mod event bus fires
 * RegisterPayloadHandlersEvent. Each registration pairs a payload's type id and stream codec with
 * its static handle method. Three payloads travel from client to server and three from server to
 * client. Every handler lambda here only forwards to the payload record, and each record defers
 * its real work to the main thread.
 */
package com.velvidor.reliquifiedspyglass.network;

import com.velvidor.reliquifiedspyglass.network.payload.C2SLockOnTargetPayload;
import com.velvidor.reliquifiedspyglass.network.payload.C2SSyncScopingPayload;
import com.velvidor.reliquifiedspyglass.network.payload.C2SToggleMarkPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkEnabledPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkPayload;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncScopingPayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * RegisterPayloadHandlersEvent is posted on the mod bus during loading, so the subscriber must
 * listen on the MOD bus and not on the game bus.
 */
@EventBusSubscriber(modid = "reliquified_spyglass", bus = EventBusSubscriber.Bus.MOD)
public class ModNetwork {

    @SubscribeEvent
    public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // All payloads share the reliquified_spyglass namespace and the "1.0.0" version string,
        // which NeoForge compares between client and server when negotiating this channel, so both
        // builds must register the same string.
        PayloadRegistrar registrar = event.registrar("reliquified_spyglass").versioned("1.0.0");

        // Client -> Server
        registrar.playToServer(
                C2SLockOnTargetPayload.TYPE,
                C2SLockOnTargetPayload.STREAM_CODEC,
                (payload, context) -> {
                    C2SLockOnTargetPayload.handle(payload, context);
                }
        );

        // playToServer registrations are accepted only in the play phase and only in the
        // client-to-server direction.
        registrar.playToServer(
                C2SToggleMarkPayload.TYPE,
                C2SToggleMarkPayload.STREAM_CODEC,
                (payload, context) -> {
                    C2SToggleMarkPayload.handle(payload, context);
                }
        );

        // The scoping payload's handler also triggers the server-to-client scoping relay
        // registered below, so both must be registered together.
        registrar.playToServer(
                C2SSyncScopingPayload.TYPE,
                C2SSyncScopingPayload.STREAM_CODEC,
                (payload, context) -> {
                    C2SSyncScopingPayload.handle(payload, context);
                }
        );

        // Server -> Client
        registrar.playToClient(
                S2CSyncMarkPayload.TYPE,
                S2CSyncMarkPayload.STREAM_CODEC,
                (payload, context) -> {
                    S2CSyncMarkPayload.handle(payload, context);
                }
        );

        // playToClient payloads are handled on the receiving client; the server never runs these
        // handlers.
        registrar.playToClient(
                S2CSyncMarkEnabledPayload.TYPE,
                S2CSyncMarkEnabledPayload.STREAM_CODEC,
                (payload, context) -> {
                    S2CSyncMarkEnabledPayload.handle(payload, context);
                }
        );

        registrar.playToClient(
                S2CSyncScopingPayload.TYPE,
                S2CSyncScopingPayload.STREAM_CODEC,
                (payload, context) -> {
                    S2CSyncScopingPayload.handle(payload, context);
                }
        );
    }
}
