package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

/** Stand-in for the game's text renderer: every character is 6 wide, and each string drawn is kept. */
public class class_327 {
    /** The strings drawn, in order; the stand-in host reads and clears them. */
    public final List<String> drawn = new ArrayList<>();

    public int method_1727(String text) {
        return text.replaceAll("§.", "").length() * 6;
    }

    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 consumers, class_6415 layerType, int backgroundColor, int light) {
        drawn.add(text);
        return (int) x + method_1727(text);
    }

    /** Stand-in for the text layer types. */
    public enum class_6415 {
        field_33993
    }
}
