package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for the game's vertex consumer: it counts the vertices it is given. */
public class class_4588 {
    public int vertices;

    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertices++;
        return this;
    }

    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }
}
