/*
 * Stand-in for Minecraft 1.21.1's DamageType (class_8110), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** A kind of damage, known by its message id. */
public record class_8110(String msgId) {
}
