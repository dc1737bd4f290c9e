// Stand-in for NeoForge's PacketDistributor (not the real class): runs the other side's handler after an encode/decode round trip.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Nothing crosses a network here: a send to the server or the local player round-trips the payload
 * through its codec and calls the receiving handler at once.
 */
public class PacketDistributor {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new HashMap<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        if (REGISTERED.putIfAbsent(type, new Registration<>(codec, handler, toServer)) != null) throw new IllegalStateException("Payload registered twice: " + type.id());
    }

    public static Map<CustomPacketPayload.Type<?>, Registration<?>> registered() { return REGISTERED; }

    public static void sendToServer(CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        receiveFromClient(ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayer(local.getUUID()), payload);
    }

    public static void receiveFromClient(ServerPlayer sender, CustomPacketPayload payload) { deliver(payload, true, sender); }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) deliver(payload, false, local);
        else player.outbox.add(roundTrip(payload, false));
    }

    /**
     * Every player in the entity's level except the entity itself gets the payload, whereas
     * NeoForge sends only to players whose clients track the entity.
     */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        for (ServerPlayer player : entity.getServer().getPlayerList().getPlayers()) {
            if (player != entity && player.level() == entity.level()) sendToPlayer(player, payload);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        T copy = roundTrip(payload, toServer);
        ((Registration<T>) REGISTERED.get(payload.type())).handler().handle(copy, new Context(receiver));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(T payload, boolean toServer) {
        Registration<T> reg = (Registration<T>) REGISTERED.get(payload.type());
        if (reg == null || reg.toServer() != toServer) throw new IllegalStateException("No " + (toServer ? "serverbound" : "clientbound") + " registration for " + payload.type().id());
        ByteBuf buf = Unpooled.buffer();
        reg.codec().encode(buf, payload);
        T copy = reg.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return copy;
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {}

    private record Context(Player player) implements IPayloadContext {
        /**
         * The task runs at once on the caller's thread, not later on the main thread as in
         * NeoForge.
         */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
