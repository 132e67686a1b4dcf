/*
 * Stand-in for Minecraft 1.21.1's DamageSources (class_8109), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** A world's ready-made damage sources. */
public class class_8109 {
    /** Generic damage. */
    public class_1282 method_48830() {
        // A new source on every call; the game's DamageSources returns one it keeps.
        return new class_1282(new class_6880<>(new class_8110("generic")));
    }
}
