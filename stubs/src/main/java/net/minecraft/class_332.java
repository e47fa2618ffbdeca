package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's GUI draw context: strings drawn are kept in order, and fills are counted. */
public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    public int fills;
    private final class_4587 matrices = new class_4587();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        drawn.add(text);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        drawn.add(text);
        return x + renderer.method_1727(text);
    }

    public class_4587 method_51448() {
        return matrices;
    }
}
