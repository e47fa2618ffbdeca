package net.minecraft;

/** Stand-in for the game's map colours. */
public final class class_3620 {
    public static final class_3620 field_16009 = new class_3620();
}
