package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for the client's own player. */
public class class_746 extends class_1657 {
    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
