package net.minecraft;

/** Stand-in for the game's packet codec. */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
