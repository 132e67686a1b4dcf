/*
 * Stand-in for Minecraft 1.21.1's ServerWorld (class_3218), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** The overworld. It draws nothing: what it is asked to show or play is printed. */
public class class_3218 {
    private final MinecraftServer server;
    private final class_8109 damageSources = new class_8109();

    public class_3218(MinecraftServer server) {
        this.server = server;
    }

    /** Sends an entity status (2 = hurt animation) to the players who see the entity. */
    public void method_8421(class_1297 entity, byte status) {
        System.out.println("[World] entity status " + status + " for " + entity.method_5477().getString());
    }

    /** Plays a sound at a spot, to everyone but {@code except}; named after the player who stands there. */
    public void method_43128(class_1297 except, double x, double y, double z, class_3417 sound, class_3419 category,
            float volume, float pitch) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_23317() == x && player.method_23318() == y && player.method_23321() == z) {
                System.out.println("[World] sound " + sound.id() + " (" + category + ") at " + player.method_5820());
            }
        }
    }

    public class_8109 method_48963() {
        return damageSources;
    }
}
