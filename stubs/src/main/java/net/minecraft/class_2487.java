package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the game's NBT compound; a missing or mistyped key reads as 0, "" or an empty list. */
public class class_2487 implements class_2520 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    @Override
    public byte getType() {
        return 10;
    }

    public void method_10569(String key, int value) {
        entries.put(key, value);
    }

    public void method_10544(String key, long value) {
        entries.put(key, value);
    }

    public void method_10549(String key, double value) {
        entries.put(key, value);
    }

    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    public void method_25927(String key, UUID value) {
        // The UUID object itself is stored; the game stores a UUID as an int array.
        entries.put(key, value);
    }

    public void method_10566(String key, class_2520 value) {
        entries.put(key, value);
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    public int method_10550(String key) {
        // Only an int counts here; the game converts any stored number, so a long under the key
        // reads as 0 here.
        return entries.get(key) instanceof Integer v ? v : 0;
    }

    public long method_10537(String key) {
        return entries.get(key) instanceof Long v ? v : 0L;
    }

    public double method_10574(String key) {
        return entries.get(key) instanceof Double v ? v : 0.0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof String v ? v : "";
    }

    public UUID method_25926(String key) {
        if (entries.get(key) instanceof UUID v) return v;
        throw new IllegalArgumentException("No UUID under " + key);
    }

    /** The list under the key if its elements have the given type, else an empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && list.stream().allMatch(e -> e.getType() == type)) return list;
        return new class_2499();
    }
}
