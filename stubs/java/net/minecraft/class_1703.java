// Stand-in for Minecraft's ScreenHandler (intermediary class_1703), here the player's own: slot ids 0-8
// are the hotbar and 9-35 the main inventory, with the stack held on the cursor.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    private final class_3222 player;
    private class_1799 cursorStack = class_1799.field_8037;

    public class_1703(class_1661 inventory, class_3222 player) {
        this.player = player;
        for (int i = 0; i < 36; i++) {
            // The layout of the game's inventory screen: three main rows, then the hotbar below them.
            int x = 8 + (i % 9) * 18;
            int y = i < 9 ? 142 : 84 + (i / 9 - 1) * 18;
            class_1735 slot = new class_1735(inventory, i, x, y);
            slot.field_7874 = i;
            field_7761.add(slot);
        }
    }

    /** getCursorStack */
    public class_1799 method_34255() {
        return cursorStack;
    }

    /** syncState: the integrated server shares the inventory with the client, so nothing is sent. */
    public void method_34252() {
    }

    /** onSlotClick: -999 drops the cursor stack; PICKUP takes, places, merges or swaps; QUICK_MOVE moves between hotbar and main. */
    public void method_7593(int slotId, int button, class_1713 action) {
        if (slotId == -999) {
            player.method_7329(cursorStack, true, false);
            cursorStack = class_1799.field_8037;
            return;
        }
        if (slotId < 0 || slotId >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotId);
        class_1799 stack = slot.method_7677();
        if (action == class_1713.field_7794) {
            if (!stack.method_7960()) slot.setStack(insert(stack.method_7972(), slotId < 9 ? 9 : 0, slotId < 9 ? 36 : 9));
        } else if (cursorStack.method_7960() || stack.method_7960()) {
            slot.setStack(cursorStack);
            cursorStack = stack;
        } else if (class_1799.method_31577(stack, cursorStack)) {
            int move = Math.min(stack.method_7914() - stack.method_7947(), cursorStack.method_7947());
            stack.method_7933(move);
            cursorStack.method_7934(move);
            if (cursorStack.method_7960()) cursorStack = class_1799.field_8037;
        } else {
            slot.setStack(cursorStack);
            cursorStack = stack;
        }
    }

    /** onClosed: the cursor stack goes back into the inventory, or is dropped. */
    public void method_7595() {
        player.method_7329(insert(cursorStack, 0, 36), false, false);
        cursorStack = class_1799.field_8037;
    }

    /** Merges the stack into like stacks of slots from..to-1, then the first empty one; returns what is left. */
    private class_1799 insert(class_1799 stack, int from, int to) {
        for (int i = from; i < to && !stack.method_7960(); i++) {
            class_1799 target = field_7761.get(i).method_7677();
            if (!target.method_7960() && class_1799.method_31577(target, stack)) {
                int move = Math.min(target.method_7914() - target.method_7947(), stack.method_7947());
                target.method_7933(move);
                stack.method_7934(move);
            }
        }
        for (int i = from; i < to && !stack.method_7960(); i++) {
            if (!field_7761.get(i).method_7681()) {
                field_7761.get(i).setStack(stack);
                return class_1799.field_8037;
            }
        }
        return stack.method_7960() ? class_1799.field_8037 : stack;
    }
}
