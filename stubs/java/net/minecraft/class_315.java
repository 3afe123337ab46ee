// Stand-in for Minecraft's GameOptions (intermediary class_315): the game's own key bindings and hudHidden.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    /** useKey */
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
    /** attackKey */
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    /** dropKey */
    public final class_304 field_1869 = new class_304("key.drop", class_3675.class_307.field_1668, GLFW.GLFW_KEY_Q, "key.categories.inventory");
    /** inventoryKey */
    public final class_304 field_1822 = new class_304("key.inventory", class_3675.class_307.field_1668, GLFW.GLFW_KEY_E, "key.categories.inventory");
    /** hudHidden */
    public boolean field_1842;
}
