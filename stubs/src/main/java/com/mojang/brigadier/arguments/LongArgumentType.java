package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's long argument. */
public final class LongArgumentType extends BoundedArgumentType<Long> {
    private LongArgumentType(long minimum, long maximum) {
        super("Long", minimum, maximum, Long::parseLong);
    }

    /**
     * Brigadier also has longArg() and longArg(min); only both bounds here.
     */
    public static LongArgumentType longArg(long minimum, long maximum) {
        return new LongArgumentType(minimum, maximum);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }
}
