/*
 * Stand-in for Minecraft 1.21.1's HoverEvent (class_2568), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** What hovering over a chat component shows. */
public record class_2568(class_5247 action, class_2561 value) {
    public enum class_5247 {
        /** Shows {@code value} as a tooltip. */
        field_24342
    }
}
