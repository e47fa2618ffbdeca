package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Stand-in for Fabric API's player lookup: every connected player tracks every block entity. */
public final class PlayerLookup {
    private PlayerLookup() {
    }

    public static Collection<class_3222> tracking(class_2586 blockEntity) {
        if (!(blockEntity.method_10997() instanceof class_3218 world)) throw new IllegalArgumentException("Only a server world has tracking players");
        return List.copyOf(world.method_8503().method_3760().players);
    }
}
