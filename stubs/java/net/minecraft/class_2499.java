// Stand-in for Minecraft's NbtList (intermediary class_2499): an ordered list of NBT elements.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<Object> {
    /** getCompound(i): the compound at i, or an empty one. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 c ? c : new class_2487();
    }
}
