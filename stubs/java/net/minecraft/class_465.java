// Stand-in for Minecraft's HandledScreen (intermediary class_465): a screen over a ScreenHandler's slots.
// It declares the methods HandledScreenMixin injects into, as the game's class does.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_465<T extends class_1703> extends class_437 {
    private final T handler;
    /** x, y: the top-left corner of the 176x166 background. */
    protected int field_2776;
    protected int field_2800;

    public class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - 176) / 2;
        field_2800 = (field_22790 - 166) / 2;
    }

    /** getScreenHandler */
    public T method_17577() {
        return handler;
    }

    /** getSlotAt */
    protected class_1735 method_2386(double mouseX, double mouseY) {
        for (class_1735 slot : handler.field_7761) {
            int sx = field_2776 + slot.field_7873;
            int sy = field_2800 + slot.field_7872;
            if (mouseX >= sx - 1 && mouseX < sx + 17 && mouseY >= sy - 1 && mouseY < sy + 17) return slot;
        }
        return null;
    }

    /** onMouseClick: every slot click goes through here; slot id -999 is a click outside the slots. */
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        handler.method_7593(slot != null ? slot.field_7874 : slotId, button, actionType);
    }

    /** mouseClicked: Shift-click quick-moves, any other click picks up or places. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        class_1735 slot = method_2386(mouseX, mouseY);
        boolean shift = class_3675.method_15987(1L, GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.method_15987(1L, GLFW.GLFW_KEY_RIGHT_SHIFT);
        if (slot == null) method_2383(null, -999, button, class_1713.field_7790);
        else method_2383(slot, slot.field_7874, button, shift ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }

    /** mouseDragged */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return true;
    }

    /** render: the background, each slot and its item, and the cursor stack. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(field_2776, field_2800, field_2776 + 176, field_2800 + 166, 0xFFC6C6C6);
        super.method_25394(context, mouseX, mouseY, delta);
        for (class_1735 slot : handler.field_7761) {
            int x = field_2776 + slot.field_7873;
            int y = field_2800 + slot.field_7872;
            context.method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
            if (slot.method_7681()) context.method_51427(slot.method_7677(), x, y);
        }
        if (!handler.method_34255().method_7960()) context.method_51427(handler.method_34255(), mouseX - 8, mouseY - 8);
    }

    /** mouseReleased */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return true;
    }

    /** removed: the cursor stack goes back into the inventory. */
    @Override
    public void method_25432() {
        handler.method_7595();
    }
}
