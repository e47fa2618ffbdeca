package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game's block state: a block and its property values. */
public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2753, class_2350> values;

    public class_2680(class_2248 block, Map<class_2753, class_2350> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 getBlock() {
        return block;
    }

    public class_2680 method_11657(class_2753 property, class_2350 value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.name());
        Map<class_2753, class_2350> next = new LinkedHashMap<>(values);
        next.put(property, value);
        // A new object on each call with identity equality, so equal states compare unequal; the
        // game returns one shared instance per value combination.
        return new class_2680(block, next);
    }

    public boolean method_28498(class_2753 property) {
        return values.containsKey(property);
    }

    public class_2350 method_11654(class_2753 property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.name());
        return values.get(property);
    }

    /** A right-click on this block, handed to the block. */
    public class_1269 onUse(class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return block.method_55766(this, world, pos, player, hit);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
