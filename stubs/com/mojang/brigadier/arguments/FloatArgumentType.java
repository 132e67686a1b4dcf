/*
 * Replacement for Mojang's Brigadier (com.mojang:brigadier), which Maven Central does not serve.
 * The real library comes with the game at run time; this one is written from Paired Life's calls.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A decimal number between two bounds. */
public final class FloatArgumentType implements ArgumentType<Float> {
    private final float min;
    private final float max;

    private FloatArgumentType(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(String word) throws CommandSyntaxException {
        return ArgumentType.number(word, "Float", Float::valueOf, min, max);
    }
}
