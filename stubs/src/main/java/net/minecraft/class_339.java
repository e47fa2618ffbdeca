package net.minecraft;

/** Stand-in for the game's clickable widget: a box, a message and whether it is active. */
public abstract class class_339 implements class_364, class_4068 {
    protected final int x, y, width, height;
    private final class_2561 message;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }
}
