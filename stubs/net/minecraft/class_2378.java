/*
 * Stand-in for Minecraft 1.21.1's Registry (class_2378), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.function.Function;

/** A data-driven registry: each entry is {@code data/<namespace>/<folder>/<path>.json} on the classpath. */
public class class_2378<T> {
    private final String folder;
    private final Function<JsonObject, T> reader;

    public class_2378(String folder, Function<JsonObject, T> reader) {
        this.folder = folder;
        this.reader = reader;
    }

    /** The entry under {@code key}, or empty when no data pack supplies it. */
    public Optional<class_6880<T>> method_40264(class_5321<T> key) {
        String file = "/data/" + key.value().namespace() + "/" + folder + "/" + key.value().path() + ".json";
        try (InputStream in = class_2378.class.getResourceAsStream(file)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return Optional.of(new class_6880<>(reader.apply(json)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
