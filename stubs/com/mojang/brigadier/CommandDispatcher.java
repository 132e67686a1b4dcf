/*
 * Replacement for Mojang's Brigadier (com.mojang:brigadier), which Maven Central does not serve.
 * The real library comes with the game at run time; this one is written from Paired Life's calls.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Holds the registered command tree and runs typed lines against it. */
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = ArgumentBuilder.literal("");

    /** Adds a top-level command. */
    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Reads {@code input} (without its leading slash) word by word down the tree and runs the command
     * it ends on.
     *
     * @throws CommandSyntaxException for an unknown or incomplete command or a bad argument
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        for (String word : input.trim().split("\\s+")) {
            node = node.child(word, context);
        }
        return node.run(context);
    }
}
