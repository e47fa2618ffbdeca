package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's double argument. */
public final class DoubleArgumentType extends BoundedArgumentType<Double> {
    private DoubleArgumentType(double minimum, double maximum) {
        super("Double", minimum, maximum, Double::parseDouble);
    }

    /**
     * Brigadier also has doubleArg() and doubleArg(min); only both bounds here.
     */
    public static DoubleArgumentType doubleArg(double minimum, double maximum) {
        return new DoubleArgumentType(minimum, maximum);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }
}
