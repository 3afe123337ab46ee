// Stand-in for Minecraft's KeyBinding (intermediary class_304): a named action bound to a key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private final String category;
    private final class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.boundKey = class_3675.class_306.of(type, code);
        ALL.add(this);
    }

    /** A key or button went down or up; a press counts only while no screen is open. */
    static void onKey(class_3675.class_307 type, int code, boolean down, boolean countPress) {
        for (class_304 binding : ALL) {
            if (binding.boundKey.type == type && binding.boundKey.method_1444() == code) {
                binding.pressed = down;
                if (down && countPress) binding.timesPressed++;
            }
        }
    }

    /** wasPressed: takes one press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** isPressed */
    public boolean method_1434() {
        return pressed;
    }

    /** getBoundKeyTranslationKey */
    public String method_1428() {
        return boundKey.translationKey();
    }

    public String describe() {
        return class_2561.method_43471(category).getString() + " / " + class_2561.method_43471(translationKey).getString()
                + ": " + class_3675.keyName(boundKey.method_1444());
    }
}
