/*
 * Stand-in for Fabric Loader, which Maven Central does not serve: the real loader starts the game and
 * its mods at run time. This one loads the one mod on the classpath for the stand-in server's console.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;

/** The loader: where the game folder is, and which mod entrypoints it runs. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of(".");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** {@code <game folder>/config}. */
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /**
     * For the host: sets the game folder, reads {@code fabric.mod.json} from the classpath, creates each
     * {@code main} entrypoint and calls {@code onInitialize}.
     */
    public void launch(Path gameDir) throws IOException, ReflectiveOperationException {
        this.gameDir = gameDir;
        try (InputStream in = FabricLoader.class.getResourceAsStream("/fabric.mod.json")) {
            if (in == null) {
                throw new IOException("No fabric.mod.json on the classpath");
            }
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }
}
