/*
 * Stand-in for Minecraft 1.21.1's SoundEvents and SoundEvent (class_3417), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** A sound, known by its id; the constants are the sounds the game plays. */
public record class_3417(String id) {
    public static final class_3417 field_15115 = new class_3417("entity.player.hurt");
}
