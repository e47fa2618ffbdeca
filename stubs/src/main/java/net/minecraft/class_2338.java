package net.minecraft;

/** Stand-in for the game's block position. */
public record class_2338(int x, int y, int z) {
    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    /** Squared distance from the centre of this block to the point. */
    public double method_10268(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
