package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/** Stand-in for Fabric API's server networking: payloads go through their codecs to and from the clients. */
public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 copy = PayloadTypeRegistry.playS2C().transfer(payload);
        // Delivered at once and in process, and a player with no client gets nothing; Fabric API
        // queues it on the connection.
        if (player.client != null) ClientPlayNetworking.receive(player.client, copy);
    }

    /** A payload arriving from the sender's client. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 sender, T payload) {
        var handler = (PlayPayloadHandler<T>) HANDLERS.get(payload.method_56479().id());
        if (handler != null) handler.receive(payload, () -> sender);
    }

    public static void clear() {
        HANDLERS.clear();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Only the player here; Fabric API's context also has a response sender.
     */
    public interface Context {
        class_3222 player();
    }
}
