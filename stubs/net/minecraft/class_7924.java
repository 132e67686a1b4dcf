/*
 * Stand-in for Minecraft 1.21.1's RegistryKeys (class_7924), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** The keys of the registries. */
public final class class_7924 {
    /** The damage-type registry. */
    public static final class_5321<class_2378<class_8110>> field_42534 = new class_5321<>(
            class_2960.method_60655("minecraft", "root"), class_2960.method_60655("minecraft", "damage_type"));

    private class_7924() {
    }
}
