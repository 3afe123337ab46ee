// Stand-in for Minecraft's Screen (intermediary class_437): a title, widgets, and mouse and key input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

/**
 * Only left clicks and typed text reach the widgets, and scroll, drag and release always return
 * false, whereas Minecraft's screen passes those events on to its hovered or focused child.
 */
public class class_437 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width, height */
    public int field_22789;
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 getTitle() {
        return field_22785;
    }

    /** init(client, width, height): lays the widgets out anew. */
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    /** init */
    protected void method_25426() {
    }

    /** addDrawableChild */
    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** render */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) child.render(context, field_22793);
    }

    /** renderBackground */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** mouseClicked */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                focused = child;
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled */
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        return false;
    }

    /** mouseDragged */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    /** mouseReleased */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    /** Escape closes the screen. */
    public boolean keyPressed(int keyCode) {
        // Escape closes the screen without asking shouldCloseOnEsc, and other keys never reach the
        // focused widget, unlike Minecraft.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE) return false;
        method_25419();
        return true;
    }

    /** Typed text goes to the focused text field. */
    public void charTyped(String text) {
        if (focused instanceof class_342 field) field.write(text);
    }

    /** close */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** removed */
    public void method_25432() {
    }
}
