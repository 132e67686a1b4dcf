/*
 * Stand-in for Fabric Loader, which Maven Central does not serve: the real loader starts the game and
 * calls this entrypoint at run time. Here FabricLoader.launch does it for the stand-in server.
 */
package net.fabricmc.api;

/** A mod's {@code main} entrypoint, named in its {@code fabric.mod.json}. */
public interface ModInitializer {
    void onInitialize();
}
