/*
 * Stand-in for Minecraft 1.21.1's GameRules (class_1928), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The server's game rules; the stand-in keeps the boolean ones it is asked for, on by default. */
public class class_1928 {
    /** showDeathMessages. */
    public static final String field_19398 = "showDeathMessages";

    private final Map<String, class_4310> rules = new HashMap<>();

    public class_4310 method_20746(String key) {
        return rules.computeIfAbsent(key, k -> new class_4310());
    }

    /** A boolean rule. */
    public static class class_4310 {
        private boolean value = true;

        public boolean method_20753() {
            return value;
        }

        public void method_20758(boolean value, net.minecraft.server.MinecraftServer server) {
            this.value = value;
        }
    }
}
