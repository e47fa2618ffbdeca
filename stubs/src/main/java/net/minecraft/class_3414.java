package net.minecraft;

/** Stand-in for the game's sound event; the stand-in host plays no sound. */
public final class class_3414 {
}
