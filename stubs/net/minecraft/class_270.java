/*
 * Stand-in for Minecraft 1.21.1's AbstractTeam (class_270), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** What a scoreboard team's rules can be. */
public abstract class class_270 {
    /** Who sees the members' name tags. */
    public enum class_272 {
        /** Everyone. */
        field_1442
    }

    /** Whom the members push. */
    public enum class_271 {
        /** Everyone. */
        field_1437
    }
}
