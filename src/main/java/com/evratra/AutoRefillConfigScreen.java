/*
 * Client-side screen that edits a working copy of the refill preferences: an enabled flag, a
 * blacklist/whitelist mode and a set of item ids. The constructor copies the current values from
 * ClientRefillPreferences, and method_25426 lays out buttons, a search field and a size-clamped
 * item grid, then collects candidate items from the inventory and the item registry.
 * rebuildDisplayItems filters the chosen source list by the search text into displayItems, which
 * drawing, scrolling and click hit-testing all index through scrollOffset. Changes reach
 * ClientRefillPreferences, disk and the server only through the save button; cancel returns to
 * parent and discards the copy.
 */
package com.evratra;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class AutoRefillConfigScreen extends class_437 {
    private static final int CELL_SIZE = 20;
    private static final int MAX_GRID_COLS = 11;
    private static final int MAX_GRID_ROWS = 4;

    private final class_437 parent;
    private boolean enabledValue;
    /**
     * Toggled by grid clicks whatever the filter mode, so this one set is the list for whichever
     * mode is saved with it.
     */
    private final Set<class_2960> blacklist = new HashSet<>();
    /**
     * recentItems and allItems are the two source lists filled by collectItems; displayItems is
     * the filtered view of the one showAllItems selects.
     */
    private final List<class_1799> recentItems = new ArrayList<>();
    private final List<class_1799> allItems = new ArrayList<>();
    private final List<class_1799> displayItems = new ArrayList<>();

    private class_342 searchField;
    private class_4185 enabledButton;
    private class_4185 modeButton;
    private class_4185 filterModeButton;
    private boolean showAllItems = false;
    private ClientRefillPreferences.FilterMode filterModeValue = ClientRefillPreferences.FilterMode.BLACKLIST;

    /**
     * Index into displayItems of the top-left cell; moves by visibleCols per scroll step, resets
     * to 0 when the source list or search text changes, and stays within 0..max(0, size - cells).
     */
    private int scrollOffset = 0;

    private int gridLeft;
    private int gridTop;
    private int gridWidth;
    private int gridHeight;
    private int visibleRows = MAX_GRID_ROWS;
    private int visibleCols = MAX_GRID_COLS;
    private int filterModeHintY;
    private int searchHintY;
    private int gridHintY;
    private int actionButtonsY;
    private int cancelButtonY;
    private int statusTextY;

    public AutoRefillConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.evratra_mod.refill.title"));
        this.parent = parent;
        this.enabledValue = ClientRefillPreferences.enabled();
        this.blacklist.addAll(ClientRefillPreferences.blacklist());
        this.filterModeValue = ClientRefillPreferences.mode();
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        int startY = 24;

        int filterY = startY + 24;
        this.filterModeHintY = filterY + 24;
        int searchY = this.filterModeHintY + 20;
        this.searchHintY = searchY + 24;
        this.gridHintY = this.searchHintY + 14;

        // Columns are whatever fits after 24 of margin, clamped to 6..11: width 200 gives 176/20 =
        // 8 columns, width 400 gives 18, clamped to 11.
        int maxColsByWidth = Math.max(4, (this.field_22789 - 24) / CELL_SIZE);
        this.visibleCols = class_3532.method_15340(maxColsByWidth, 6, MAX_GRID_COLS);
        this.gridWidth = this.visibleCols * CELL_SIZE;
        this.gridLeft = centerX - this.gridWidth / 2;

        int bottomReserved = 40;
        int gridTopCandidate = this.gridHintY + 12;
        // gridTopCandidate is 24+24+24+20+24+14+12 = 142, so on height 240 the rows are
        // (240-142-40)/20 = 2, then clamped to 2..4.
        int maxRowsByHeight = (this.field_22790 - gridTopCandidate - bottomReserved) / CELL_SIZE;
        this.visibleRows = class_3532.method_15340(maxRowsByHeight, 2, MAX_GRID_ROWS);
        this.gridHeight = this.visibleRows * CELL_SIZE;
        this.gridTop = gridTopCandidate;

        this.actionButtonsY = this.gridTop + this.gridHeight + 6;
        this.cancelButtonY = this.actionButtonsY;
        // The status line sits 28 below the buttons but is pulled up to at most 12 above the
        // bottom edge.
        this.statusTextY = Math.min(this.field_22790 - 12, this.actionButtonsY + 28);

        // Each toggle flips only the local field and then re-fetches the label, since the label
        // text depends on the new value.
        this.enabledButton = this.method_37063(class_4185.method_46430(getEnabledButtonText(), button -> {
            enabledValue = !enabledValue;
            button.method_25355(getEnabledButtonText());
        }).method_46434(centerX - 110, startY, 106, 20).method_46431());

        // The offset is reset before rebuilding because the old one may point past the end of the
        // other list.
        this.modeButton = this.method_37063(class_4185.method_46430(getModeButtonText(), button -> {
            showAllItems = !showAllItems;
            button.method_25355(getModeButtonText());
            scrollOffset = 0;
            rebuildDisplayItems();
        }).method_46434(centerX + 4, startY, 106, 20).method_46431());

        this.filterModeButton = this.method_37063(class_4185.method_46430(getFilterModeButtonText(), button -> {
            filterModeValue = filterModeValue == ClientRefillPreferences.FilterMode.BLACKLIST
                ? ClientRefillPreferences.FilterMode.WHITELIST
                : ClientRefillPreferences.FilterMode.BLACKLIST;
            button.method_25355(getFilterModeButtonText());
        }).method_46434(centerX - 110, filterY, 220, 20).method_46431());

        this.searchField = this.method_37063(new class_342(this.field_22793, centerX - 110, searchY, 220, 20, class_2561.method_43471("screen.evratra_mod.refill.search")));
        // Runs on every text change; each edit returns to the top and refilters.
        this.searchField.method_1863(s -> {
            scrollOffset = 0;
            rebuildDisplayItems();
        });

        // Values are pushed into ClientRefillPreferences before save() and the server sync run;
        // the message is shown only when field_1724 is non-null, and the screen then goes back to
        // parent.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.evratra_mod.refill.save"), button -> {
            ClientRefillPreferences.setEnabled(enabledValue);
            ClientRefillPreferences.setMode(filterModeValue);
            ClientRefillPreferences.setBlacklist(blacklist);
            ClientRefillPreferences.save();
            EvratraModClient.syncRefillPrefsToServer();
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43471("msg.evratra.refill_prefs_saved"), true);
            }
            client.method_1507(parent);
        }).method_46434(centerX - 110, actionButtonsY, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.evratra_mod.refill.cancel"), button -> class_310.method_1551().method_1507(parent))
            .method_46434(centerX + 10, cancelButtonY, 100, 20).method_46431());

        // Runs after searchField exists, so rebuildDisplayItems reads its text instead of the null
        // fallback; since this is part of method_25426, the inventory list is refreshed each time
        // the layout is rebuilt.
        collectItems();
        rebuildDisplayItems();
    }

    /**
     * Recent order is the selected slot, then the other slots 0..8, then 9..35, then the first
     * entry of field_7544; recentSeen keeps each item once at its first position. Registry items
     * skip only minecraft:air and ids the registry returns as null.
     */
    private void collectItems() {
        recentItems.clear();
        allItems.clear();

        Set<class_2960> recentSeen = new LinkedHashSet<>();
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            class_1661 inv = client.field_1724.method_31548();
            int selected = inv.field_7545;
            addFromInventorySlot(inv.method_5438(selected), recentSeen, recentItems);
            for (int i = 0; i < 9; i++) {
                if (i == selected) continue;
                addFromInventorySlot(inv.method_5438(i), recentSeen, recentItems);
            }
            for (int i = 9; i < 36; i++) {
                addFromInventorySlot(inv.method_5438(i), recentSeen, recentItems);
            }
            addFromInventorySlot(inv.field_7544.get(0), recentSeen, recentItems);
        }

        for (class_1792 item : class_7923.field_41178) {
            class_2960 id = class_7923.field_41178.method_10221(item);
            if (id == null || "minecraft:air".equals(id.toString())) {
                continue;
            }
            allItems.add(new class_1799(item));
        }
    }

    /**
     * Adds a new stack built from the item alone, not the slot's stack, so the grid shows no
     * inventory counts or other stack data; empty stacks and ids already in seen are skipped.
     */
    private void addFromInventorySlot(class_1799 stack, Set<class_2960> seen, List<class_1799> out) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null || seen.contains(id)) {
            return;
        }
        seen.add(id);
        out.add(new class_1799(stack.method_7909()));
    }

    private void rebuildDisplayItems() {
        displayItems.clear();
        // Matching is a lowercase substring test on the display name or the full id: pick matches
        // by name, and minecraft: matches every id in that namespace; an empty query keeps every
        // entry.
        String q = searchField == null ? "" : searchField.method_1882().trim().toLowerCase();

        List<class_1799> base = showAllItems ? allItems : recentItems;
        for (class_1799 stack : base) {
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            if (id == null) continue;

            if (!q.isEmpty()) {
                String itemName = stack.method_7964().getString().toLowerCase();
                String idStr = id.toString().toLowerCase();
                if (!itemName.contains(q) && !idStr.contains(q)) {
                    continue;
                }
            }

            displayItems.add(stack);
        }

        // With 30 items and 8×2 = 16 cells the largest offset is 14; with no more items than cells
        // it is 0.
        int max = Math.max(0, displayItems.size() - visibleCols * visibleRows);
        scrollOffset = class_3532.method_15340(scrollOffset, 0, max);
    }

    private class_2561 getEnabledButtonText() {
        String key = enabledValue ? "screen.evratra_mod.refill.enabled_on" : "screen.evratra_mod.refill.enabled_off";
        String plain = class_2561.method_43471(key).getString();
        return enabledValue
            ? class_2561.method_43470(plain).method_27692(class_124.field_1060)
            : class_2561.method_43470(plain).method_27692(class_124.field_1061);
    }

    private class_2561 getModeButtonText() {
        return class_2561.method_43471(showAllItems ? "screen.evratra_mod.refill.mode_all" : "screen.evratra_mod.refill.mode_recent");
    }

    private class_2561 getFilterModeButtonText() {
        String modeKey = filterModeValue == ClientRefillPreferences.FilterMode.BLACKLIST
            ? "screen.evratra_mod.refill.filter_mode_blacklist"
            : "screen.evratra_mod.refill.filter_mode_whitelist";
        return class_2561.method_43469("screen.evratra_mod.refill.filter_mode", class_2561.method_43471(modeKey));
    }

    private class_2561 getFilterModeHintText() {
        return filterModeValue == ClientRefillPreferences.FilterMode.BLACKLIST
            ? class_2561.method_43471("screen.evratra_mod.refill.filter_mode_hint_blacklist")
            : class_2561.method_43471("screen.evratra_mod.refill.filter_mode_hint_whitelist");
    }

    /**
     * Membership is keyed by item id, so every stack of the same item shares one entry.
     */
    private void toggleBlacklist(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) return;
        if (blacklist.contains(id)) {
            blacklist.remove(id);
        } else {
            blacklist.add(id);
        }
    }

    /**
     * Both signatures route to one handler; the four-argument form passes only its vertical
     * amount.
     */
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        return handleMouseScrolledCompat(mouseX, mouseY, amount);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return handleMouseScrolledCompat(mouseX, mouseY, verticalAmount);
    }

    /**
     * A negative amount moves down one row and a positive one moves up one row, bounded by 0 and
     * the same max as rebuildDisplayItems. Events outside the grid return false.
     */
    private boolean handleMouseScrolledCompat(double mouseX, double mouseY, double amount) {
        if (isMouseInGrid(mouseX, mouseY)) {
            int max = Math.max(0, displayItems.size() - (visibleCols * visibleRows));
            if (amount < 0) scrollOffset = Math.min(max, scrollOffset + visibleCols);
            if (amount > 0) scrollOffset = Math.max(0, scrollOffset - visibleCols);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 toggles, and only on a cell that holds an item; every other click goes to
        // the superclass.
        if (button == 0) {
            int index = getGridItemIndex(mouseX, mouseY);
            if (index >= 0 && index < displayItems.size()) {
                toggleBlacklist(displayItems.get(index));
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private boolean isMouseInGrid(double mouseX, double mouseY) {
        return mouseX >= gridLeft && mouseX < gridLeft + gridWidth
            && mouseY >= gridTop && mouseY < gridTop + gridHeight;
    }

    private int getGridItemIndex(double mouseX, double mouseY) {
        if (!isMouseInGrid(mouseX, mouseY)) {
            return -1;
        }

        // With gridLeft 50, a click at x 95 is column (95-50)/20 = 2; the index adds scrollOffset
        // the same way the render loop places cells, and the bounds check above keeps col below
        // visibleCols.
        int col = (int) ((mouseX - gridLeft) / CELL_SIZE);
        int row = (int) ((mouseY - gridTop) / CELL_SIZE);
        return scrollOffset + row * visibleCols + col;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn first, before the superclass render and the text and grid below.
        renderBackgroundCompat(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        context.method_27534(this.field_22793, this.field_22785, centerX, 10, 0xFFFFFF);
        context.method_27535(this.field_22793, getFilterModeHintText(), centerX - 110, this.filterModeHintY, 0xAAAAAA);
        context.method_27535(this.field_22793, class_2561.method_43471("screen.evratra_mod.refill.search_hint"), centerX - 110, this.searchHintY, 0xAAAAAA);
        context.method_27535(this.field_22793, class_2561.method_43471("screen.evratra_mod.refill.grid_hint"), centerX - 110, this.gridHintY, 0xAAAAAA);

        // Every visible cell gets its backdrop even when empty; an item cell gets its icon inset
        // by 2, an overlay when its id is in the set, and a name tooltip while the mouse is over
        // the 16×16 icon.
        for (int row = 0; row < this.visibleRows; row++) {
            for (int col = 0; col < this.visibleCols; col++) {
                int x = this.gridLeft + col * CELL_SIZE;
                int y = this.gridTop + row * CELL_SIZE;
                context.method_25294(x, y, x + CELL_SIZE - 1, y + CELL_SIZE - 1, 0x44000000);

                int index = this.scrollOffset + row * this.visibleCols + col;
                if (index < this.displayItems.size()) {
                    class_1799 stack = this.displayItems.get(index);
                    class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
                    boolean blocked = id != null && blacklist.contains(id);

                    int iconX = x + 2;
                    int iconY = y + 2;
                    context.method_51427(stack, iconX, iconY);
                    if (blocked) {
                        context.method_25294(iconX, iconY, iconX + 16, iconY + 16, 0x66FF0000);
                    }

                    if (mouseX >= iconX && mouseX < iconX + 16 && mouseY >= iconY && mouseY < iconY + 16) {
                        context.method_51438(this.field_22793, stack.method_7964(), mouseX, mouseY);
                    }
                }
            }
        }

        // Counts the whole id set, including ids not in the current display list.
        context.method_27535(this.field_22793,
            class_2561.method_43469("screen.evratra_mod.refill.selected_count", blacklist.size()),
            centerX - 110,
            this.statusTextY,
            0xFFFFFF);
    }

    /**
     * Tries the four-argument background method first, then the one-argument form if the lookup or
     * call throws; if both fail, no background is drawn.
     */
    private void renderBackgroundCompat(class_332 context, int mouseX, int mouseY, float delta) {
        try {
            Method m4 = class_437.class.getMethod("method_25420", class_332.class, int.class, int.class, float.class);
            m4.invoke(this, context, mouseX, mouseY, delta);
            return;
        } catch (Throwable ignored) {
        }

        try {
            Method m1 = class_437.class.getMethod("method_25420", class_332.class);
            m1.invoke(this, context);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
