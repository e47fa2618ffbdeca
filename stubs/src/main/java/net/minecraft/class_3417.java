package net.minecraft;

/** Stand-in for the game's sound events that the mod plays. */
public final class class_3417 {
    public static final class_6880<class_3414> field_14622 = new class_6880<>(new class_3414());
    public static final class_6880<class_3414> field_15204 = new class_6880<>(new class_3414());
    public static final class_3414 field_14833 = new class_3414();
    public static final class_3414 field_14627 = new class_3414();

    private class_3417() {
    }
}
