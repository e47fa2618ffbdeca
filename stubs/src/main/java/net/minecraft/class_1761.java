package net.minecraft;

/** Stand-in for the game's creative tab type; tabs are known by their keys here. */
public final class class_1761 {
    private class_1761() {
    }
}
