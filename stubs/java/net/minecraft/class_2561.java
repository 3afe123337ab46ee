// Stand-in for Minecraft's Text (intermediary class_2561): literal and translatable text.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public interface class_2561 {
    /** The loaded mods' en_us.json translations, filled by the game at start. */
    Map<String, String> LANGUAGE = new HashMap<>();

    String getString();

    /** Appends the text's pieces, each with its own colour, to the drawn line. */
    void appendSegments(java.util.List<class_332.Piece> out, int defaultColor);

    /** translatable(key) */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable(key, args) */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, null);
    }
}
