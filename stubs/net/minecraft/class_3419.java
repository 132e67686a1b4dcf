/*
 * Stand-in for Minecraft 1.21.1's SoundCategory (class_3419), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** The volume slider a sound plays under. */
public enum class_3419 {
    field_15248("players");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
