package net.minecraft;

/** Stand-in for the game's registry wrappers; the stand-in host has no dynamic registries. */
public interface class_7225 {
    /** Stand-in for the registry lookup handed to NBT reads and writes. */
    interface class_7874 {
        class_7874 NONE = new class_7874() {
        };
    }
}
