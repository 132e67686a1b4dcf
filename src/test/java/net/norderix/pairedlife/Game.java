package net.norderix.pairedlife;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the README's console on a game folder, in a process of its own: the game loads the mod once
 * per process, so each start here is a fresh process, as on a real server.
 */
final class Game {
    private Game() {
    }

    /** Starts the console; what it prints goes to {@code out.txt} in the game folder. */
    static Process start(Path gameDir) throws IOException {
        Files.createDirectories(gameDir);
        // Same Java and class path as the tests, so the console finds the mod and the stubs;
        // errors go to out.txt too, so a failed check shows them.
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Console", gameDir.toString())
                .redirectErrorStream(true).redirectOutput(gameDir.resolve("out.txt").toFile()).start();
    }

    /**
     * Flushed but never closed: closing the stream would end the input and stop the server.
     */
    static void send(Process console, String... lines) throws IOException {
        Writer in = new OutputStreamWriter(console.getOutputStream(), StandardCharsets.UTF_8);
        in.write(String.join("\n", lines) + "\n");
        in.flush();
    }

    /** Plays {@code lines} to the end of input (so the server stops) and returns everything printed. */
    static String play(Path gameDir, String... lines) throws Exception {
        Process console = start(gameDir);
        send(console, lines);
        return finish(console, gameDir);
    }

    /** Ends the input, so the server stops, and returns everything printed. */
    static String finish(Process console, Path gameDir) throws Exception {
        console.getOutputStream().close();
        // Read only after the process exits, so out.txt holds the whole run.
        console.waitFor();
        return Files.readString(gameDir.resolve("out.txt"));
    }

    /** Waits, up to ten seconds, until the console has printed {@code line}. */
    static void await(Path gameDir, String line) throws Exception {
        // 200 × 50 ms gives the ten seconds; on timeout it returns quietly and the caller's next
        // check fails.
        for (int i = 0; i < 200 && !Files.readString(gameDir.resolve("out.txt")).contains(line); i++) {
            Thread.sleep(50);
        }
    }

    /** Writes {@code config/pairedlife.json} before a start. */
    static void config(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/pairedlife.json"), json);
    }
}
