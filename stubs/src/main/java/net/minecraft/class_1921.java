package net.minecraft;

/** Stand-in for the game's render layers, known here by name. */
public record class_1921(String name) {
    public static class_1921 method_49042() {
        return new class_1921("debug_quads");
    }

    public static class_1921 method_49043(double lineWidth) {
        return new class_1921("debug_line_strip");
    }
}
