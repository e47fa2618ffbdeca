package net.minecraft;

import java.util.List;

/** Stand-in for the game's direction property. */
public record class_2753(String name, List<class_2350> values) {
    @Override
    public String toString() {
        return name;
    }
}
