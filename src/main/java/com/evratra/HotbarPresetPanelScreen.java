/*
 * A client screen that shows one of three hotbar presets as a row of nine item icons, with
 * numbered tabs to pick a preset and Save, Apply and Close buttons. The screen keeps only a
 * display cache: each init sends HOTBAR_PRESETS_QUERY_ID with an empty payload, and
 * applyServerSync later fills the present flags and stacks. Until that data arrives every slot is
 * field_8037 and every tab carries an asterisk. Save and Apply send just the selected zero-based
 * index to the server. Closing returns to the parent screen. The static lastAppliedPreset makes
 * the next panel open on the preset applied last.
 */
package com.evratra;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class HotbarPresetPanelScreen extends class_437 {
    private static final int PRESET_COUNT = 3;
    /**
     * Cells are 20 px square and icons are drawn 2 px in, which centres a 16 px icon: (20 - 16) /
     * 2 = 2.
     */
    private static final int SLOT_SIZE = 20;
    private static final int SLOT_ICON_SIZE = 16;

    private final class_437 parent;
    /**
     * A false entry means the server reported no saved data for that preset; it adds the "*"
     * suffix to the tab and darkens the row background.
     */
    private final boolean[] present = new boolean[PRESET_COUNT];
    private final class_1799[][] presets = new class_1799[PRESET_COUNT][9];

    private final class_4185[] presetTabButtons = new class_4185[PRESET_COUNT];
    /**
     * Static, so it outlives individual screen instances; it is written by performApply and
     * rememberAppliedPreset.
     */
    private static int lastAppliedPreset = 0;
    private int selectedPreset = 0;

    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    /**
     * Clamps to 0..PRESET_COUNT-1, e.g. 5 becomes 2 and -1 becomes 0.
     */
    public static void rememberAppliedPreset(int presetIndex) {
        lastAppliedPreset = Math.max(0, Math.min(PRESET_COUNT - 1, presetIndex));
    }

    public HotbarPresetPanelScreen(class_437 parent) {
        super(class_2561.method_43471("screen.evratra_mod.hotbar_panel.title"));
        this.parent = parent;
        this.selectedPreset = Math.max(0, Math.min(PRESET_COUNT - 1, lastAppliedPreset));

        // presets stay empty on the client until server sync arrives
        for (int p = 0; p < PRESET_COUNT; p++)
            for (int i = 0; i < 9; i++)
                presets[p][i] = class_1799.field_8037;
    }

    @Override
    protected void method_25426() {
        panelWidth = 204;
        panelHeight = 116;
        // Centres the panel, e.g. a 428 px wide screen gives panelLeft = (428 - 204) / 2 = 112.
        panelLeft = (this.field_22789 - panelWidth) / 2;
        panelTop = (this.field_22790 - panelHeight) / 2;

        int tabsY = panelTop + 8;
        int tabWidth = 42;
        int tabGap = 6;
        // With 3 tabs this is 3*42 + 2*6 = 138 px, so the tabs start (204 - 138) / 2 = 33 px
        // inside the panel.
        int tabsTotalWidth = PRESET_COUNT * tabWidth + (PRESET_COUNT - 1) * tabGap;
        int tabsX = panelLeft + (panelWidth - tabsTotalWidth) / 2;

        for (int i = 0; i < PRESET_COUNT; i++) {
            final int idx = i;
            // Each button is kept in presetTabButtons so that refreshTabButtons can relabel and
            // enable it later.
            presetTabButtons[i] = this.method_37063(
                class_4185.method_46430(class_2561.method_43470(String.valueOf(i + 1)), button -> {
                    // Clicking a tab only changes the local selection; nothing is sent to the
                    // server.
                    selectedPreset = idx;
                    refreshTabButtons();
                }).method_46434(tabsX + i * (tabWidth + tabGap), tabsY, tabWidth, 18).method_46431()
            );
        }

        int buttonsY = panelTop + panelHeight - 26;
        int actionWidth = 56;
        int actionGap = 8;
        int closeWidth = 56;
        // The total is 56+8+56+8+56 = 184 px, leaving a (204 - 184) / 2 = 10 px margin on each
        // side.
        int actionsTotalWidth = actionWidth + actionGap + actionWidth + actionGap + closeWidth;
        int actionsX = panelLeft + (panelWidth - actionsTotalWidth) / 2;

        this.method_37063(
            class_4185.method_46430(class_2561.method_43471("screen.evratra_mod.hotbar_panel.save"), button -> performSave())
                .method_46434(actionsX, buttonsY, actionWidth, 18)
                .method_46431()
        );
        this.method_37063(
            class_4185.method_46430(class_2561.method_43471("screen.evratra_mod.hotbar_panel.apply"), button -> performApply())
                .method_46434(actionsX + actionWidth + actionGap, buttonsY, actionWidth, 18)
                .method_46431()
        );
        this.method_37063(
            class_4185.method_46430(class_2561.method_43471("screen.evratra_mod.hotbar_panel.close"), button -> method_25419())
                .method_46434(actionsX + actionWidth + actionGap + actionWidth + actionGap, buttonsY, closeWidth, 18)
                .method_46431()
        );

        // Runs only after the tab buttons exist, because refreshTabButtons skips any null entry.
        refreshTabButtons();
        requestServerSync();
    }

    private void requestServerSync() {
        ClientPlayNetworking.send(
            InventoryNetworking.HOTBAR_PRESETS_QUERY_ID,
            PacketByteBufs.empty()
        );
    }

    /**
     * Copies at most PRESET_COUNT presets. If serverPresent is shorter, the remaining presets keep
     * their earlier values. serverData needs at least that many rows of nine, and a null stack
     * becomes field_8037.
     */
    public void applyServerSync(boolean[] serverPresent, class_1799[][] serverData) {
        int count = Math.min(PRESET_COUNT, serverPresent.length);
        for (int p = 0; p < count; p++) {
            present[p] = serverPresent[p];
            for (int i = 0; i < 9; i++) {
                class_1799 stack = serverData[p][i];
                presets[p][i] = stack == null ? class_1799.field_8037 : stack.method_7972();
            }
        }
        refreshTabButtons();
    }

    private void refreshTabButtons() {
        for (int i = 0; i < PRESET_COUNT; i++) {
            class_4185 button = presetTabButtons[i];
            if (button != null) {
                // The selected tab is disabled to mark it as current; the other tabs stay
                // clickable.
                button.field_22763 = i != selectedPreset;
                // Labels are 1-based, and a missing preset gets a star, e.g. "2*".
                button.method_25355(class_2561.method_43470((i + 1) + (present[i] ? "" : "*")));
            }
        }
    }

    private void performSave() {
        class_2540 buf = PacketByteBufs.create();
        // Sends the zero-based index; only the chat message adds 1.
        buf.method_10804(selectedPreset);
        ClientPlayNetworking.send(InventoryNetworking.SAVE_HOTBAR_ID, buf);

        // Local feedback so the player knows the button press was processed
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(
                class_2561.method_43469("msg.evratra.hotbar_saved_preset", selectedPreset + 1),
                true
            );
        }

        // Keep local cache synced with server state after save.
        requestServerSync();
    }

    private void performApply() {
        // Recorded before sending so that reopening the panel selects this preset.
        lastAppliedPreset = selectedPreset;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(selectedPreset);
        ClientPlayNetworking.send(InventoryNetworking.RESTORE_HOTBAR_ID, buf);

        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(
                class_2561.method_43469("msg.evratra.hotbar_restored_preset", selectedPreset + 1),
                true
            );
        }

        // The screen closes right after sending, without waiting for the server to answer.
        method_25419();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw order matters: background first, then widgets through super, then the title, slot
        // row and hint on top.
        renderBackgroundCompat(context, mouseX, mouseY, delta);

        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        context.method_27534(this.field_22793, this.field_22785, centerX, panelTop - 12, 0xFFFFFF);

        int rowTop = panelTop + 40;
        int rowLeft = panelLeft + 12;
        int rowWidth = 9 * SLOT_SIZE;
        // The row box is tinted one colour when the selected preset is present on the server and a
        // darker grey when it is not.
        int bgColor = present[selectedPreset] ? 0x66334455 : 0x66222222;
        // The box extends 4 px beyond the row on each side and 2 px above and below.
        context.method_25294(rowLeft - 4, rowTop - 2, rowLeft + rowWidth + 4, rowTop + SLOT_SIZE + 2, bgColor);

        class_2561 label = class_2561.method_43469("screen.evratra_mod.hotbar_panel.preset_label", selectedPreset + 1);
        context.method_27535(this.field_22793, label, rowLeft, rowTop - 12, 0xFFFFFF);

        for (int i = 0; i < 9; i++) {
            int x = rowLeft + i * SLOT_SIZE;
            int y = rowTop;
            // Each cell is filled to SLOT_SIZE - 1 px, leaving a 1 px gap between neighbours.
            context.method_25294(x, y, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0x44000000);

            class_1799 stack = presets[selectedPreset][i];
            if (!stack.method_7960()) {
                int iconX = x + 2;
                int iconY = y + 2;
                context.method_51427(stack, iconX, iconY);
            }
        }

        context.method_27534(
            this.field_22793,
            class_2561.method_43471("screen.evratra_mod.hotbar_panel.bottom_hint"),
            centerX,
            rowTop + SLOT_SIZE + 10,
            0xAAAAAA
        );
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    /**
     * Tries the four-argument method_25420 first and then the one-argument form. If neither can be
     * found or invoked, the error is swallowed and no background is drawn.
     */
    private void renderBackgroundCompat(class_332 context, int mouseX, int mouseY, float delta) {
        try {
            Method m4 = class_437.class.getMethod(
                "method_25420",
                class_332.class,
                int.class,
                int.class,
                float.class
            );
            m4.invoke(this, context, mouseX, mouseY, delta);
        } catch (Throwable ignored) {
            try {
                Method m1 = class_437.class.getMethod("method_25420", class_332.class);
                m1.invoke(this, context);
            } catch (Throwable ignored2) {
            }
        }
    }
}
