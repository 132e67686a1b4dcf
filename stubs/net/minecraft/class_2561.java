/*
 * Stand-in for Minecraft 1.21.1's Text (class_2561), which Maven Central does not serve: the real class
 * comes with the game at run time. It holds what Paired Life calls and what the console needs.
 */
package net.minecraft;

/** A chat component. */
public interface class_2561 {
    /** The plain words, with every appended part. */
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }
}
