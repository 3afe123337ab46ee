// Stand-in for Minecraft's InGameHud (intermediary class_329): draws the hotbar; InGameHudMixin adds to it.
package net.minecraft;

/**
 * Only the hotbar is drawn, with the selected slot as a white fill instead of Minecraft's sprites.
 */
public class class_329 {
    private final class_310 client;

    public class_329(class_310 client) {
        this.client = client;
    }

    /** render */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (!client.field_1690.field_1842 && client.field_1724 != null) {
            drawHotbar(context, client.field_1724.method_31548());
        }
    }

    private void drawHotbar(class_332 context, class_1661 inventory) {
        int left = client.method_22683().method_4486() / 2 - 91;
        int top = client.method_22683().method_4502() - 22;
        for (int i = 0; i < 9; i++) {
            int x = left + 3 + i * 20;
            if (i == inventory.field_7545) context.method_25294(x - 2, top, x + 18, top + 22, 0xFFFFFFFF);
            if (!inventory.method_5438(i).method_7960()) context.method_51427(inventory.method_5438(i), x, top + 3);
        }
    }
}
