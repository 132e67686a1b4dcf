/*
 * Stand-in for Minecraft 1.21.1's Style (class_2583), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** How a chat component looks and what clicking it does; every change gives a new style. */
public record class_2583(class_124 color, boolean bold, class_2558 clickEvent, class_2568 hoverEvent) {
    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }
}
