// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a box on a screen with a message.
package net.minecraft;

public abstract class class_339 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected class_2561 message;
    /** active */
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A left click on an active widget; the click was taken when true. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick();
        return true;
    }

    protected abstract void onClick();

    public abstract void render(class_332 context, class_327 textRenderer);
}
