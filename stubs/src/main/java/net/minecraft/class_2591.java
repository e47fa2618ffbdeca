package net.minecraft;

/** Stand-in for the game's block entity type. */
public final class class_2591<T extends class_2586> {
}
