package net.minecraft;

import java.util.ArrayList;

/** Stand-in for the game's NBT list. */
public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    @Override
    public byte getType() {
        return 9;
    }
}
