// Stand-in for Minecraft's Slot (intermediary class_1735): one inventory slot at a place on the screen.
package net.minecraft;

public class class_1735 {
    private final class_1661 inventory;
    private final int index;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1661 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    /** hasStack */
    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    /** getStack */
    public class_1799 method_7677() {
        return inventory.method_5438(index);
    }

    public void setStack(class_1799 stack) {
        inventory.method_5447(index, stack.method_7960() ? class_1799.field_8037 : stack);
    }
}
