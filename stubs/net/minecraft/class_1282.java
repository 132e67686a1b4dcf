/*
 * Stand-in for Minecraft 1.21.1's DamageSource (class_1282), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** What hurt an entity: its damage type, and who did it. */
public class class_1282 {
    private final class_6880<class_8110> type;

    public class_1282(class_6880<class_8110> type) {
        this.type = type;
    }

    /** The attacker; the stand-in world has no mobs, so there is none. */
    public class_1297 method_5529() {
        return null;
    }

    /** The direct source, such as an arrow; the stand-in world has none. */
    public class_1297 method_5526() {
        return null;
    }

    /** The damage type's message id. */
    public String method_5525() {
        return type.value().msgId();
    }
}
