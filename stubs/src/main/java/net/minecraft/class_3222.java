package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for the server's player. */
public class class_3222 extends class_1657 {
    /** The client at the other end of this player's connection, null once disconnected. */
    public class_310 client;

    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
    }
}
