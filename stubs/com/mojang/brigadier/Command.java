/*
 * Replacement for Mojang's Brigadier (com.mojang:brigadier), which Maven Central does not serve.
 * The real library comes with the game at run time; this one is written from Paired Life's calls.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** What a command node runs once the typed line has been read up to it. */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
