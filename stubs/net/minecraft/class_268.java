/*
 * Stand-in for Minecraft 1.21.1's Team (class_268), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A scoreboard team: a colour and a prefix for the names of its holders. The stand-in draws no names,
 * tags or collisions, so the display name, friendly-fire, visibility and collision rules are taken and
 * not kept.
 */
public class class_268 extends class_270 {
    private final String name;
    /** The score holders (player names) on this team. */
    final Set<String> holders = new LinkedHashSet<>();
    private class_124 color;
    private class_2561 prefix = class_2561.method_43473();

    class_268(String name) {
        this.name = name;
    }

    public String method_1197() {
        return name;
    }

    public void method_1141(class_124 color) {
        this.color = color;
    }

    public void method_1137(class_2561 displayName) {
    }

    public void method_1138(class_2561 prefix) {
        // Null is kept here; Minecraft stores empty text instead.
        this.prefix = prefix;
    }

    public void method_1135(boolean friendlyFire) {
    }

    public void method_1143(boolean showFriendlyInvisibles) {
    }

    public void method_1149(class_272 nameTagVisibility) {
    }

    public void method_1145(class_271 collisionRule) {
    }

    /** For the console: name, colour, prefix and holders. */
    @Override
    public String toString() {
        return name + " " + color + " \"" + prefix.getString() + "\" " + holders;
    }
}
