/*
 * Stand-in for Minecraft 1.21.1's DynamicRegistryManager (class_5455), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** The server's registries; the stand-in has the damage types only. */
public class class_5455 {
    private final class_2378<class_8110> damageTypes = new class_2378<>(class_7924.field_42534.value().path(),
            json -> new class_8110(json.get("message_id").getAsString()));

    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        if (!key.equals(class_7924.field_42534)) {
            throw new IllegalStateException("Missing registry: " + key.value());
        }
        return (class_2378<E>) damageTypes;
    }
}
