package net.minecraft;

/** Stand-in for the game's registry key. */
public record class_5321<T>(class_2960 id) {
}
