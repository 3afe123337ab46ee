// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): a one-line text box that takes typed text once clicked.
package net.minecraft;

import java.util.function.Consumer;

/**
 * Text is only ever appended, with no cursor, no character filter and no default 32-character
 * limit as in Minecraft.
 */
public class class_342 extends class_339 {
    private String text = "";
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    public void write(String typed) {
        text += typed;
        if (changedListener != null) changedListener.accept(text);
    }

    @Override
    protected void onClick() {
    }

    @Override
    public void render(class_332 context, class_327 textRenderer) {
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        context.method_25303(textRenderer, text, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
