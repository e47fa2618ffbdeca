package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for the game's player: a profile, a position in a world, and the messages it was sent. */
public abstract class class_1657 {
    private final class_1937 world;
    private final GameProfile profile;
    public double x, y, z;
    /** Messages sent to this player, in order; the stand-in host prints and clears them. */
    public final List<String> messages = new ArrayList<>();

    protected class_1657(class_1937 world, GameProfile profile) {
        this.world = world;
        this.profile = profile;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.getString());
    }
}
