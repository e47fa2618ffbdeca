package net.minecraft;

import java.util.function.Predicate;

/** Stand-in for the game's text field: typed text is kept only if the field's filter accepts the result. */
public class class_342 extends class_339 {
    private final class_327 renderer;
    private String text = "";
    private class_2561 placeholder;
    private Predicate<String> predicate = s -> true;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.renderer = renderer;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1890(Predicate<String> predicate) {
        this.predicate = predicate;
    }

    public String method_1882() {
        return text;
    }

    /** Types at the cursor, which stands at the end; at most 32 characters, as the game's default. */
    public void method_1867(String typed) {
        String next = text + typed;
        if (next.length() <= 32 && predicate.test(next)) text = next;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        String shown = text.isEmpty() && placeholder != null ? placeholder.getString() : text;
        context.method_25303(renderer, shown, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
