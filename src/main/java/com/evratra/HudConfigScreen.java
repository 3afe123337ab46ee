/*
 * Lets the player turn four HUD items (FPS, chunks, light, time) on or off and saves the choices.
 * The constructor copies the four values from ClientHudPreferences into fields. The toggle buttons
 * change only those copies and relabel themselves. Nothing is written back until the save button
 * calls saveAndClose, which stores all four, saves, and returns to the parent screen; cancel
 * returns without writing, so edits are discarded. Each frame draws a background found by
 * reflection, then the widgets, then a title and hint line.
 */
package com.evratra;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class HudConfigScreen extends class_437 {
    /**
     * Screen that method_25419 shows again, whether the player saves or cancels.
     */
    private final class_437 parent;
    /**
     * These four flags are working copies, loaded once in the constructor; they reach
     * ClientHudPreferences only through saveAndClose.
     */
    private boolean showFps;
    private boolean showChunks;
    private boolean showLight;
    private boolean showTime;
    private class_4185 fpsButton;
    private class_4185 chunksButton;
    private class_4185 lightButton;
    private class_4185 timeButton;

    public HudConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.evratra_mod.hud.title"));
        this.parent = parent;
        this.showFps = ClientHudPreferences.showFps();
        this.showChunks = ClientHudPreferences.showChunks();
        this.showLight = ClientHudPreferences.showLight();
        this.showTime = ClientHudPreferences.showTime();
    }

    @Override
    protected void method_25426() {
        // Rows are centered horizontally and placed relative to mid-height: with a window 480
        // high, startY is 170, the toggles sit at y 170, 194, 218 and 242, and the action row is
        // at 290.
        int centerX = this.field_22789 / 2;
        int startY = this.field_22790 / 2 - 70;
        int rowHeight = 24;
        int buttonWidth = 220;
        int buttonHeight = 20;

        this.fpsButton = this.method_37063(class_4185.method_46430(
                        getToggleText("screen.evratra_mod.hud.item_fps", showFps),
                        button -> {
                            // Flips only the working copy, then rebuilds the label from the new
                            // value so the text matches the state.
                            showFps = !showFps;
                            button.method_25355(getToggleText("screen.evratra_mod.hud.item_fps", showFps));
                        })
                .method_46434(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight)
                .method_46431());

        this.chunksButton = this.method_37063(class_4185.method_46430(
                        getToggleText("screen.evratra_mod.hud.item_chunks", showChunks),
                        button -> {
                            showChunks = !showChunks;
                            button.method_25355(getToggleText("screen.evratra_mod.hud.item_chunks", showChunks));
                        })
                .method_46434(centerX - buttonWidth / 2, startY + rowHeight, buttonWidth, buttonHeight)
                .method_46431());

        this.lightButton = this.method_37063(class_4185.method_46430(
                        getToggleText("screen.evratra_mod.hud.item_light", showLight),
                        button -> {
                            showLight = !showLight;
                            button.method_25355(getToggleText("screen.evratra_mod.hud.item_light", showLight));
                        })
                .method_46434(centerX - buttonWidth / 2, startY + rowHeight * 2, buttonWidth, buttonHeight)
                .method_46431());

        this.timeButton = this.method_37063(class_4185.method_46430(
                        getToggleText("screen.evratra_mod.hud.item_time", showTime),
                        button -> {
                            showTime = !showTime;
                            button.method_25355(getToggleText("screen.evratra_mod.hud.item_time", showTime));
                        })
                .method_46434(centerX - buttonWidth / 2, startY + rowHeight * 3, buttonWidth, buttonHeight)
                .method_46431());

        // rowHeight * 5 leaves one empty row under the last toggle; save spans centerX-110 to
        // centerX-10 and cancel spans centerX+10 to centerX+110, leaving a 20-pixel gap at the
        // center.
        int actionY = startY + rowHeight * 5;
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.evratra_mod.hud.save"),
                        button -> saveAndClose())
                .method_46434(centerX - 110, actionY, 100, buttonHeight)
                .method_46431());

        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.evratra_mod.hud.cancel"),
                        button -> method_25419())
                .method_46434(centerX + 10, actionY, 100, buttonHeight)
                .method_46431());
    }

    /**
     * Resolves both the label key and the on/off key to plain strings and builds "label: status";
     * only the status part is styled, with field_1060 when enabled and field_1061 when disabled.
     */
    private class_2561 getToggleText(String labelKey, boolean enabled) {
        String label = class_2561.method_43471(labelKey).getString();
        String status = class_2561.method_43471(enabled ? "screen.evratra_mod.hud.on" : "screen.evratra_mod.hud.off").getString();
        class_2561 coloredStatus = class_2561.method_43470(status)
                .method_27692(enabled ? class_124.field_1060 : class_124.field_1061);
        return class_2561.method_43470(label + ": ").method_10852(coloredStatus);
    }

    private void saveAndClose() {
        // All four setters run before save, so the stored state is the whole set shown on this
        // screen.
        ClientHudPreferences.setShowFps(showFps);
        ClientHudPreferences.setShowChunks(showChunks);
        ClientHudPreferences.setShowLight(showLight);
        ClientHudPreferences.setShowTime(showTime);
        ClientHudPreferences.save();

        class_310 client = class_310.method_1551();
        // The confirmation is sent only when field_1724 is non-null; the screen closes in both
        // cases.
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43471("msg.evratra.hud_saved"), true);
        }

        method_25419();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // The background is drawn first so the widgets from super and the two text lines render on
        // top; the title at height/2-92 and hint at height/2-80 sit above the first toggle at
        // height/2-70.
        renderBackgroundCompat(context, mouseX, mouseY, deltaTicks);
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 92, 0xFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.evratra_mod.hud.hint"),
                this.field_22789 / 2, this.field_22790 / 2 - 80, 0xAAAAAA);
    }

    /**
     * Tries method_25420 with (context, mouseX, mouseY, delta) first, then with the context alone;
     * any failure in lookup or invocation moves to the next attempt, and if both fail no
     * background is drawn.
     */
    private void renderBackgroundCompat(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        try {
            Method withDeltaMethod = class_437.class.getMethod("method_25420", class_332.class, int.class, int.class, float.class);
            withDeltaMethod.invoke(this, context, mouseX, mouseY, deltaTicks);
            return;
        } catch (Throwable ignored) {
            // Fall through and try alternate signatures.
        }

        try {
            Method contextOnlyMethod = class_437.class.getMethod("method_25420", class_332.class);
            contextOnlyMethod.invoke(this, context);
        } catch (Throwable ignored) {
            // Ignore if no compatible renderBackground signature exists.
        }
    }

    @Override
    public void method_25419() {
        // With field_22787 null, closing does nothing and this screen stays.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
