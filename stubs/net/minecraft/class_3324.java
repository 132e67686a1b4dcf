/*
 * Stand-in for Minecraft 1.21.1's PlayerManager (class_3324), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The online players. */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** For the host: the online player with that name, or null. */
    public class_3222 byName(String name) {
        // Exact, case-sensitive match here; Minecraft's lookup by name ignores case.
        for (class_3222 player : players) {
            if (player.method_5820().equals(name)) {
                return player;
            }
        }
        return null;
    }

    /** The online players, in joining order; the host adds and removes them here. */
    public List<class_3222> method_14571() {
        return players;
    }

    /** Sends a line to every online player. */
    public void method_43514(class_2561 text, boolean overlay) {
        for (class_3222 player : new ArrayList<>(players)) {
            player.method_7353(text, overlay);
        }
    }
}
