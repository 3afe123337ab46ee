// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222).
package net.minecraft;

import java.util.UUID;

/**
 * Here dropItem only lists the non-empty stack in the world and ignores both flags, whereas
 * Minecraft spawns an item entity.
 */
public class class_3222 {
    private final class_3218 world;
    private final UUID uuid;
    private final String name;
    private final class_1661 inventory;
    public final class_3244 networkHandler = new class_3244();
    public class_1703 field_7512;

    public class_3222(class_3218 world, UUID uuid, String name, class_1661 inventory) {
        this.world = world;
        this.uuid = uuid;
        this.name = name;
        this.inventory = inventory;
        this.field_7512 = new class_1703(inventory, this);
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** dropItem: the stack lies in the world. */
    public void method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (!stack.method_7960()) world.droppedItems.add(stack);
    }
}
