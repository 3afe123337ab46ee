// Stand-in for Minecraft's InputUtil (intermediary class_3675): keys by GLFW code and by translation key.
package net.minecraft;

import java.lang.reflect.Field;
import org.lwjgl.glfw.GLFW;

public final class class_3675 {
    private class_3675() {
    }

    /** fromTranslationKey: "key.keyboard.left.shift" names GLFW_KEY_LEFT_SHIFT; "key.mouse.left"/"right" the buttons. */
    public static class_306 method_15981(String translationKey) {
        if (translationKey.startsWith("key.mouse.")) {
            return new class_306(class_307.field_1672, translationKey.endsWith("right") ? 1 : 0, translationKey);
        }
        String name = translationKey.substring("key.keyboard.".length()).replace('.', '_').toUpperCase();
        return new class_306(class_307.field_1668, keyCode(name), translationKey);
    }

    /** The GLFW code of a key name such as F6 or LEFT_SHIFT, or -1. */
    public static int keyCode(String name) {
        try {
            return GLFW.class.getField("GLFW_KEY_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    static String keyName(int code) {
        for (Field field : GLFW.class.getFields()) {
            try {
                if (field.getName().startsWith("GLFW_KEY_") && !field.getName().equals("GLFW_KEY_LAST") && field.getInt(null) == code) {
                    return field.getName().substring("GLFW_KEY_".length());
                }
            } catch (ReflectiveOperationException ignored) {
                // not an int constant
            }
        }
        return "UNKNOWN";
    }

    /** isKeyPressed: whether the window holds the key down. */
    public static boolean method_15987(long windowHandle, int code) {
        return class_310.method_1551().method_22683().isKeyDown(code);
    }

    /** Key */
    public static final class class_306 {
        final class_307 type;
        private final int code;
        private final String translationKey;

        class_306(class_307 type, int code, String translationKey) {
            this.type = type;
            this.code = code;
            this.translationKey = translationKey;
        }

        static class_306 of(class_307 type, int code) {
            String key = type == class_307.field_1672 ? "key.mouse." + (code == 1 ? "right" : "left")
                    : "key.keyboard." + keyName(code).toLowerCase().replace('_', '.');
            return new class_306(type, code, key);
        }

        /** getCode */
        public int method_1444() {
            return code;
        }

        public String translationKey() {
            return translationKey;
        }
    }

    /** Type */
    public enum class_307 {
        /** KEYSYM */
        field_1668,
        /** MOUSE */
        field_1672
    }
}
