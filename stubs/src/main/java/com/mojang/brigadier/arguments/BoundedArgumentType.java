package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

/** Part of the Brigadier stand-in: a number argument refused outside its bounds. */
abstract class BoundedArgumentType<T extends Comparable<T>> implements ArgumentType<T> {
    private final String kind;
    private final T minimum, maximum;
    private final Function<String, T> parser;

    BoundedArgumentType(String kind, T minimum, T maximum, Function<String, T> parser) {
        this.kind = kind;
        this.minimum = minimum;
        this.maximum = maximum;
        this.parser = parser;
    }

    @Override
    public T parse(String word) throws CommandSyntaxException {
        T value;
        try {
            // The whole word goes to the parser, so 2d parses as a double here; Brigadier's reader
            // rejects such forms.
            value = parser.apply(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid " + kind.toLowerCase() + " '" + word + "'");
        }
        if (value.compareTo(minimum) < 0) throw new CommandSyntaxException(kind + " must not be less than " + minimum + ", found " + value);
        if (value.compareTo(maximum) > 0) throw new CommandSyntaxException(kind + " must not be more than " + maximum + ", found " + value);
        return value;
    }
}
