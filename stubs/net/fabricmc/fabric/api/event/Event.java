/*
 * Stand-in for Fabric API, which Maven Central does not serve: the real one is installed beside the
 * mod and fires these events from inside the game. Here the stand-in server in net.minecraft fires them.
 */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** One event: mods register listeners, the game fires them in registration order. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** For the host: calls every listener. */
    public void fire(Consumer<T> call) {
        listeners.forEach(call);
    }
}
