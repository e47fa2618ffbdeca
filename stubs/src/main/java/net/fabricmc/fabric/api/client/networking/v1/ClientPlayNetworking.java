package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Stand-in for Fabric API's client networking: the current client sends, each client receives its own. */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(class_8710 payload) {
        // Delivered at once on the calling thread; Fabric sends over the connection for the server
        // thread to handle later.
        class_8710 copy = PayloadTypeRegistry.playC2S().transfer(payload);
        ServerPlayNetworking.receive(class_310.method_1551().connection, copy);
    }

    /** A payload arriving from the server at this client. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_310 client, T payload) {
        var handler = (PlayPayloadHandler<T>) HANDLERS.get(payload.method_56479().id());
        if (handler != null) handler.receive(payload, () -> client);
    }

    public static void clear() {
        HANDLERS.clear();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also gives player(); not here.
     */
    public interface Context {
        class_310 client();
    }
}
