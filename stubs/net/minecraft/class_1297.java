/*
 * Stand-in for Minecraft 1.21.1's Entity (class_1297), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** Anything in the world that has a name. */
public class class_1297 {
    protected final String name;

    public class_1297(String name) {
        this.name = name;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
