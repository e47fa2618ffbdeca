package net.minecraft;

/** Stand-in for the game's block sound groups. */
public final class class_2498 {
    public static final class_2498 field_11533 = new class_2498();
}
