package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game's state manager. */
public class class_2689<O, S> {
    private final S defaultState;

    public class_2689(S defaultState) {
        this.defaultState = defaultState;
    }

    public S method_11664() {
        return defaultState;
    }

    /** Stand-in for the state manager builder: each property added starts at its first value. */
    public static class class_2690<O, S> {
        private final Map<class_2753, class_2350> defaults = new LinkedHashMap<>();

        public class_2690<O, S> method_11667(class_2753... properties) {
            for (class_2753 p : properties) defaults.put(p, p.values().get(0));
            return this;
        }

        public Map<class_2753, class_2350> defaults() {
            return defaults;
        }
    }
}
