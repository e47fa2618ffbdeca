package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Stand-in for Fabric API's payload type registry: one codec per payload type and direction. */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        // Returns nothing here, where Fabric API returns the registered type.
        if (codecs.putIfAbsent(id.id(), codec) != null) throw new IllegalArgumentException("Payload " + id.id() + " is already registered");
    }

    /** Sends the payload over the wire: encoded with its type's codec, then decoded into a copy. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transfer(T payload) {
        // Not part of Fabric API: the payload is encoded and decoded on the spot, so the receiver
        // gets what the codec decodes.
        var codec = (class_9139<class_9129, T>) codecs.get(payload.method_56479().id());
        if (codec == null) throw new IllegalArgumentException("Payload " + payload.method_56479().id() + " is not registered");
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    public void clear() {
        codecs.clear();
    }
}
