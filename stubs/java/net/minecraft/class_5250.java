// Stand-in for Minecraft's MutableText (intermediary class_5250): text with a colour and appended parts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with its own colour and appended parts; only the colour of a formatting is kept here, while
 * the game's MutableText merges the whole formatting, bold included, into its style.
 */
public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private Integer color;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** formatted */
    public class_5250 method_27692(class_124 formatting) {
        this.color = formatting.color;
        return this;
    }

    /** append */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    private String ownString() {
        if (literal != null) return literal;
        String pattern = LANGUAGE.getOrDefault(key, key);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]);
        }
        return String.format(pattern.replace("%d", "%s"), values);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(ownString());
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    @Override
    public void appendSegments(List<class_332.Piece> out, int defaultColor) {
        int own = color == null ? defaultColor : color;
        out.add(new class_332.Piece(own, ownString()));
        siblings.forEach(s -> s.appendSegments(out, own));
    }
}
