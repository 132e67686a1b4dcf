/*
 * Stand-in for Minecraft 1.21.1's CommandManager (class_2170), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

/** Builders for the nodes of the server's command tree. */
public final class class_2170 {
    private class_2170() {
    }

    public static ArgumentBuilder<class_2168> method_9247(String literal) {
        return ArgumentBuilder.literal(literal);
    }

    public static ArgumentBuilder<class_2168> method_9244(String name, ArgumentType<?> type) {
        return ArgumentBuilder.argument(name, type);
    }
}
