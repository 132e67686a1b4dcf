/*
 * Stand-in for Fabric API, which Maven Central does not serve: the real one is installed beside the
 * mod and fires these events from inside the game. Here the stand-in server in net.minecraft fires them.
 */
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

/** Fired once a server's command tree is made, before it takes commands. */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    /** {@code registryAccess} and {@code environment} are not used by the stand-in and are null. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
