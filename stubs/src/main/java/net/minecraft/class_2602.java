package net.minecraft;

/** Stand-in for the game's client play packet listener. */
public interface class_2602 {
}
