package net.minecraft;

/** Stand-in for the game's GUI element. */
public interface class_364 {
}
