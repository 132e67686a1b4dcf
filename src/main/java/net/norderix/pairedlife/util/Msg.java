package net.norderix.pairedlife.util;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

/**
 * The one place for how the mod's messages look, so every player-facing line is formatted
 * consistently.
 *
 * <p>Every message carries the same {@link #prefix()}: a dark-gray {@code [}, the mod
 * name in {@link #ACCENT}, and a dark-gray {@code ]}, followed by the message text.
 *
 * <p>All builders return a mutable component so callers can keep appending.
 */
public final class Msg {

    /**
     * The mod name colour. Changing this one constant re-themes the prefix of every message.
     */
    public static final class_124 ACCENT = class_124.field_1076;

    /**
     * Static helpers only; never instantiated.
     */
    private Msg() {}

    // Prefix

    /** The shared {@code [Paired Life] } prefix (with a trailing space): dark-gray brackets, accent-coloured name. */
    public static class_5250 prefix() {
        // A new component is built on every call, so appending to one message never changes
        // another.
        return class_2561.method_43470("[").method_27692(class_124.field_1063)
                .method_10852(class_2561.method_43470("Paired Life").method_27692(ACCENT))
                .method_10852(class_2561.method_43470("] ").method_27692(class_124.field_1063));
    }

    // Message helpers — each returns a component you can keep appending to.

    /** Informational: {@code [Paired Life] text} with light-grey text. */
    public static class_5250 info(String text) {
        return prefix().method_10852(class_2561.method_43470(text).method_27692(class_124.field_1080));
    }

    /** Success / positive outcome: {@code [Paired Life] text} with green text. */
    public static class_5250 good(String text) {
        return prefix().method_10852(class_2561.method_43470(text).method_27692(class_124.field_1060));
    }

    /** Warning / action required: {@code [Paired Life] text} with yellow text. */
    public static class_5250 warn(String text) {
        return prefix().method_10852(class_2561.method_43470(text).method_27692(class_124.field_1054));
    }

    /** Denial / error: {@code [Paired Life] text} with red text. */
    public static class_5250 error(String text) {
        return prefix().method_10852(class_2561.method_43470(text).method_27692(class_124.field_1061));
    }

    /** A dark-gray rule ({@code ▬}) that visually separates message blocks. */
    public static class_5250 rule() {
        return class_2561.method_43470("▬".repeat(34)).method_27692(class_124.field_1063);
    }

    /**
     * A bold clickable label ({@code [ label ]}) that runs {@code command} on click and shows {@code hover}
     * on mouse-over, painted in {@code colour}.
     */
    public static class_5250 button(String label, String command, String hover, class_124 colour) {
        return class_2561.method_43470("[ " + label + " ]").method_27694(style -> style
                .method_10977(colour)
                .method_10982(true)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, command))
                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                        class_2561.method_43470(hover).method_27692(class_124.field_1080))));
    }

    // Numeric formatting

    /**
     * Format a health value rounded to the nearest half: "5" for a whole value, "9.5" otherwise.
     * Rounding keeps float noise such as "4.999996" out of the output.
     */
    public static String hp(float v) {
        // Doubling before rounding snaps to the nearest half: 4.74 becomes 9.48, rounds to 9,
        // giving 4.5; 4.999996 becomes 10, giving 5. NaN rounds to 0 and prints "0".
        float half = Math.round(v * 2) / 2f;
        // A whole value is printed through an int cast so it reads "5" rather than "5.0".
        return half == Math.rint(half) ? String.valueOf((int) half) : String.valueOf(half);
    }

    /** Format a whole-second duration as {@code 4m 12s}, {@code 42s}, or {@code no time limit} for &lt; 0. */
    public static String seconds(long sec) {
        // Negatives are caught first, so the division below only sees zero or positive values.
        if (sec < 0) return "no time limit";
        // For example, 252 gives m=4, s=12 and prints "4m 12s"; 60 prints "1m 0s"; 0 prints "0s".
        long m = sec / 60, s = sec % 60;
        return m > 0 ? m + "m " + s + "s" : s + "s";
    }
}
