/*
 * Stand-in for Minecraft 1.21.1's RegistryEntry (class_6880), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** A registered value. */
public record class_6880<T>(T value) {
}
