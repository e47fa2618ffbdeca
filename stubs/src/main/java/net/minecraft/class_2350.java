package net.minecraft;

/** Stand-in for the game's horizontal directions. */
public enum class_2350 {
    field_11043("north", 180f), field_11035("south", 0f), field_11039("west", 90f), field_11034("east", 270f);

    private final String name;
    private final float rotation;

    class_2350(String name, float rotation) {
        this.name = name;
        this.rotation = rotation;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** Yaw in degrees. */
    public float method_10144() {
        return rotation;
    }

    /** The horizontal direction that the vector (dx, dz) points in most. */
    public static class_2350 toward(double dx, double dz) {
        if (Math.abs(dx) > Math.abs(dz)) return dx > 0 ? field_11034 : field_11039;
        return dz > 0 ? field_11035 : field_11043;
    }

    @Override
    public String toString() {
        return name;
    }
}
