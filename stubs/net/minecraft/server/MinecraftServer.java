/*
 * Stand-in for Minecraft 1.21.1's dedicated server, which Maven Central does not serve: the real one
 * is the game. It holds what Paired Life calls and what the console needs to drive it.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1928;
import net.minecraft.class_2168;
import net.minecraft.class_269;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5455;

/** The server: its players, scoreboard, rules, registries, world and commands, and its tick count. */
public class MinecraftServer {
    private final Path gameDir;
    private final class_3324 players = new class_3324();
    private final class_269 scoreboard = new class_269();
    private final class_1928 gameRules = new class_1928();
    private final class_5455 registries = new class_5455();
    private final class_3218 overworld = new class_3218(this);
    /** The command tree that mods register into. */
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private int ticks;

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Ticks run so far. */
    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return players;
    }

    public class_269 method_3845() {
        return scoreboard;
    }

    public class_1928 method_3767() {
        return gameRules;
    }

    /** A path in the world folder, {@code <game folder>/world}. */
    public Path method_27050(class_5218 path) {
        return gameDir.resolve("world").resolve(path.relativePath()).normalize();
    }

    public class_5455 method_30611() {
        return registries;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    /** Runs one tick; END_SERVER_TICK fires after it. */
    public void tick() {
        ticks++;
        ServerTickEvents.END_SERVER_TICK.fire(listener -> listener.onEndTick(this));
    }
}
