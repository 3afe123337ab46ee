// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): slots 0-8 hotbar, 9-35 main, 40 offhand.
package net.minecraft;

public class class_1661 {
    public final class_2371<class_1799> main = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;

    /** getStack */
    public class_1799 method_5438(int slot) {
        if (slot == 40) return field_7544.get(0);
        return slot >= 0 && slot < main.size() ? main.get(slot) : class_1799.field_8037;
    }

    /** setStack */
    public void method_5447(int slot, class_1799 stack) {
        if (slot == 40) field_7544.set(0, stack);
        else main.set(slot, stack);
    }

    /** markDirty */
    public void method_5431() {
    }
}
