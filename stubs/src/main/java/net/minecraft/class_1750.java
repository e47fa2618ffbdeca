package net.minecraft;

/** Stand-in for the game's item placement context. */
public class class_1750 {
    private final class_1937 world;
    private final class_2338 pos;
    private final class_2350 playerFacing;

    public class_1750(class_1937 world, class_2338 pos, class_2350 playerFacing) {
        this.world = world;
        this.pos = pos;
        this.playerFacing = playerFacing;
    }

    public class_1937 world() {
        return world;
    }

    public class_2338 pos() {
        return pos;
    }

    /** The horizontal direction the placing player looks in. */
    public class_2350 method_8042() {
        return playerFacing;
    }
}
