package net.minecraft;

/** Stand-in for the game's item placement context: the world, the position and the placing player's horizontal facing. */
public record class_1750(class_1937 world, class_2338 pos, class_2350 playerFacing) {
    public class_2350 method_8042() {
        return playerFacing;
    }
}
