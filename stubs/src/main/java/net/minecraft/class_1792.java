package net.minecraft;

/** Stand-in for the game's item. */
public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    /** Stand-in for the item settings. */
    public static class class_1793 {
    }
}
