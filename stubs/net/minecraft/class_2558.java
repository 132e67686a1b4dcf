/*
 * Stand-in for Minecraft 1.21.1's ClickEvent (class_2558), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** What clicking a chat component does. */
public record class_2558(class_2559 action, String value) {
    public enum class_2559 {
        /** Runs {@code value} as a command typed by the clicking player. */
        field_11750
    }
}
