/*
 * Stand-in for Minecraft 1.21.1's Formatting (class_124), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** Chat formatting codes: colours, and bold. */
public enum class_124 {
    field_1054("yellow"), field_1058("dark_blue"), field_1060("green"), field_1061("red"),
    field_1062("dark_aqua"), field_1063("dark_gray"), field_1064("dark_purple"), field_1065("gold"),
    field_1067("bold"), field_1068("white"), field_1075("aqua"), field_1076("light_purple"),
    field_1077("dark_green"), field_1078("blue"), field_1079("dark_red"), field_1080("gray");

    private final String name;

    class_124(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
