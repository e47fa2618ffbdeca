package net.minecraft;

/** Stand-in for the client's world. */
public class class_638 extends class_1937 {
    public class_638(class_5819 random) {
        super(true, random);
    }
}
