/*
 * Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;

/** A player on the server. What it is sent is printed as {@code [NAME] text}. */
public class class_3222 extends class_1297 {
    /** Each new entity stands at its own spot, so a sound played there names it. */
    private static int spawned;

    private final MinecraftServer server;
    private final UUID uuid;
    private final double x = 16 * spawned++;
    private float health = 20f;
    /** survival, creative or spectator; set by the host. */
    public String gameMode = "survival";
    /** Set by the host once the entity has left the world (logged out, or replaced on respawn). */
    public boolean removed;

    /** A player at full health whose UUID is made from the name, as on an offline-mode server. */
    public class_3222(MinecraftServer server, String name) {
        super(name);
        this.server = server;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5820() {
        return name;
    }

    /** Sends a line: to chat, or to the action bar when {@code overlay}. */
    public void method_7353(class_2561 text, boolean overlay) {
        System.out.println("[" + name + (overlay ? " actionbar" : "") + "] " + text.getString());
    }

    public float method_6032() {
        return health;
    }

    /** Sets health, kept between 0 and the maximum. */
    public void method_6033(float health) {
        this.health = Math.max(0f, Math.min(health, method_6063()));
    }

    public float method_6063() {
        return 20f;
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_29504() {
        return health <= 0f;
    }

    public boolean method_7325() {
        return gameMode.equals("spectator");
    }

    public boolean method_7337() {
        return gameMode.equals("creative");
    }

    /**
     * Hurts the player: health drops by {@code amount}, AFTER_DAMAGE fires, and at 0 health the player
     * dies and AFTER_DEATH fires. A dead or removed player takes no damage.
     */
    public boolean method_5643(class_1282 source, float amount) {
        if (removed || method_29504()) {
            return false;
        }
        float before = health;
        method_6033(health - amount);
        float taken = before - health;
        ServerLivingEntityEvents.AFTER_DAMAGE.fire(listener -> listener.afterDamage(this, source, amount, taken, false));
        if (method_29504()) {
            ServerLivingEntityEvents.AFTER_DEATH.fire(listener -> listener.afterDeath(this, source));
        }
        return true;
    }

    /** Kills the player outright. */
    public void method_5768() {
        method_5643(method_51469().method_48963().method_48830(), Float.MAX_VALUE);
    }

    public class_3218 method_51469() {
        return server.method_30002();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return 64;
    }

    public double method_23321() {
        return 0;
    }

    public MinecraftServer method_5682() {
        return server;
    }
}
