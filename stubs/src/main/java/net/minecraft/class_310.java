package net.minecraft;

/** Stand-in for the game client: one for each connected player, with its world, player, text renderer and screen. */
public class class_310 {
    private static class_310 current;

    public class_638 field_1687;
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    /** The server end of this client's connection. */
    public class_3222 connection;

    /** The client that the stand-in host is acting or drawing for. */
    public static class_310 method_1551() {
        return current;
    }

    public static void setCurrent(class_310 client) {
        current = client;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, 427, 240);
    }
}
