package net.minecraft;

/** Stand-in for the game's text formatting codes; the stand-in host prints plain text. */
public enum class_124 {
    field_1060, field_1061, field_1054, field_1075, field_1065, field_1080, field_1063, field_1068
}
