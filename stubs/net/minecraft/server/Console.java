/*
 * The stand-in dedicated server's console. Minecraft is not to be had here, so this plays the server
 * and its players: it loads the mod as Fabric does, starts the server, then reads one action a line.
 * In the real game, players and the server console do all of this.
 */
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_6880;
import net.minecraft.class_8110;

/** {@code Console [game folder]}: the game folder defaults to {@code run}. See the README for the actions. */
public final class Console {
    private static final List<String> GAME_MODES = List.of("survival", "creative", "spectator");

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        FabricLoader.getInstance().launch(gameDir);

        MinecraftServer server = new MinecraftServer(gameDir);
        // Listeners get null for the registry access and the registration environment, where
        // Fabric hands them real values on a live server.
        CommandRegistrationCallback.EVENT.fire(listener -> listener.register(server.dispatcher, null, null));
        ServerLifecycleEvents.SERVER_STARTED.fire(listener -> listener.onServerStarted(server));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                act(server, line.trim());
            } catch (RuntimeException e) {
                System.out.println("[Server] Cannot do '" + line.trim() + "': " + e.getMessage());
            }
        }
        // Only SERVER_STOPPING fires on the way out; a real server also fires SERVER_STOPPED once
        // it has shut down.
        ServerLifecycleEvents.SERVER_STOPPING.fire(listener -> listener.onServerStopping(server));
    }

    private static void act(MinecraftServer server, String line) {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            command(new class_2168(server, null, 4), line.substring(1));
            return;
        }
        if (words.length > 1 && words[1].startsWith("/")) {
            command(new class_2168(server, player(server, words[0]), 0), line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (words[0]) {
            case "join" -> {
                String name = word(words, 1);
                if (server.method_3760().byName(name) != null) {
                    throw new IllegalArgumentException(name + " is already online");
                }
                class_3222 player = new class_3222(server, name);
                server.method_3760().method_14571().add(player);
                // JOIN listeners get null for the packet sender, where Fabric gives them a real
                // one.
                ServerPlayConnectionEvents.JOIN.fire(listener -> listener.onPlayReady(new class_3244(player), null, server));
            }
            case "leave" -> {
                class_3222 player = player(server, word(words, 1));
                ServerPlayConnectionEvents.DISCONNECT.fire(listener -> listener.onPlayDisconnect(new class_3244(player), server));
                server.method_3760().method_14571().remove(player);
                player.removed = true;
            }
            case "damage" -> {
                class_3222 player = player(server, word(words, 1));
                float amount = Float.parseFloat(word(words, 2));
                String cause = words.length > 3 ? words[3] : "generic";
                player.method_5643(new class_1282(new class_6880<>(new class_8110(cause))), amount);
            }
            case "heal" -> {
                class_3222 player = player(server, word(words, 1));
                float amount = Float.parseFloat(word(words, 2));
                if (!player.method_29504()) {
                    player.method_6033(player.method_6032() + amount);
                }
            }
            case "respawn" -> {
                class_3222 old = player(server, word(words, 1));
                if (!old.method_29504()) {
                    throw new IllegalArgumentException(old.method_5820() + " is not dead");
                }
                class_3222 fresh = new class_3222(server, old.method_5820());
                fresh.gameMode = old.gameMode;
                List<class_3222> online = server.method_3760().method_14571();
                online.set(online.indexOf(old), fresh);
                old.removed = true;
                ServerPlayerEvents.AFTER_RESPAWN.fire(listener -> listener.afterRespawn(old, fresh, false));
            }
            case "gamemode" -> {
                class_3222 player = player(server, word(words, 1));
                String mode = word(words, 2);
                if (!GAME_MODES.contains(mode)) {
                    throw new IllegalArgumentException("unknown game mode " + mode);
                }
                player.gameMode = mode;
            }
            case "health" -> {
                class_3222 player = player(server, word(words, 1));
                System.out.println(player.method_5820() + ": " + number(player.method_6032()) + "/" + number(player.method_6063()));
            }
            case "teams" -> {
                for (class_268 team : server.method_3845().method_1159()) {
                    System.out.println(team);
                }
            }
            case "tick" -> {
                // Time moves only when this action runs, one tick per count (one if no count is
                // given), unlike the real server, which ticks on its own about twenty times a
                // second.
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    server.tick();
                }
            }
            default -> throw new IllegalArgumentException("unknown action " + words[0]);
        }
    }

    /** Runs a typed command; what goes wrong goes back to whoever typed it. */
    private static void command(class_2168 source, String input) {
        try {
            source.method_9211().dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    private static String word(String[] words, int index) {
        if (index >= words.length) {
            throw new IllegalArgumentException("missing argument");
        }
        return words[index];
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    private static String number(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
