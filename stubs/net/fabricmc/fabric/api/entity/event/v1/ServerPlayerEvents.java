/*
 * Stand-in for Fabric API, which Maven Central does not serve: the real one is installed beside the
 * mod and fires these events from inside the game. Here the stand-in server in net.minecraft fires them.
 */
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

/** Server players being replaced by a fresh entity. */
public final class ServerPlayerEvents {
    public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>();

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface AfterRespawn {
        /** {@code alive} is true for an end-portal return, false for a respawn after death. */
        void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
    }
}
