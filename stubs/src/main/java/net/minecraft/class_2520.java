package net.minecraft;

/** Stand-in for the game's NBT element. */
public interface class_2520 {
    byte getType();
}
