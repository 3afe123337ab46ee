// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): shares the integrated server
// player's inventory and screen handler; action-bar messages are printed.
package net.minecraft;

public class class_746 {
    private final class_1661 inventory;
    public final class_1703 field_7512;

    public class_746(class_1661 inventory, class_1703 screenHandler) {
        this.inventory = inventory;
        this.field_7512 = screenHandler;
    }

    /** sendMessage(text, overlay): overlay messages go to the action bar. */
    public void method_7353(class_2561 message, boolean overlay) {
        class_310.method_1551().out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** isUsingItem: items here are used at once, never over time. */
    public boolean method_6115() {
        return false;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return new class_2338(0, 64, 0);
    }
}
