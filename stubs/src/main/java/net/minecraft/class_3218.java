package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for the server's world. */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5819 random) {
        super(false, random);
        this.server = server;
    }

    public MinecraftServer method_8503() {
        return server;
    }
}
