/*
 * Replacement for Mojang's Brigadier (com.mojang:brigadier), which Maven Central does not serve.
 * The real library comes with the game at run time; this one is written from Paired Life's calls.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

/** Reads one typed word as an argument value. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;

    /** Reads a number of the named kind and checks it against its bounds. */
    static <N extends Comparable<N>> N number(String word, String kind, Function<String, N> reader, N min, N max)
            throws CommandSyntaxException {
        N value;
        try {
            value = reader.apply(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid " + kind.toLowerCase() + " '" + word + "'");
        }
        if (value.compareTo(min) < 0) {
            throw new CommandSyntaxException(kind + " must not be less than " + min + ", found " + value);
        }
        if (value.compareTo(max) > 0) {
            throw new CommandSyntaxException(kind + " must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
