/*
 * Stand-in for Minecraft 1.21.1's WorldSavePath (class_5218), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** A path inside the world folder. */
public record class_5218(String relativePath) {
    /** The world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");
}
