package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's block entity renderer registry. */
public final class class_5616 {
    /**
     * Public here, unlike the game's private map, so the host can look factories up by type.
     */
    public static final Map<class_2591<?>, class_5614<?>> FACTORIES = new HashMap<>();

    private class_5616() {
    }

    public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) {
        FACTORIES.put(type, factory);
    }
}
