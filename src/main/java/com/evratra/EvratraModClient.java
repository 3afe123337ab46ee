/*
 * Client side of the mod: it registers key bindings and network listeners, runs logic at the end
 * of each tick, and draws a text HUD. At init it loads the client refill and HUD preferences,
 * binds keys, and listens for hotbar preset data, which it hands to an open
 * HotbarPresetPanelScreen. Each end-of-tick callback pushes refill preferences to the server once
 * per connection and handles key presses for HUD toggles, config screens and hotbar save/restore.
 * It also watches the selected hotbar slot and asks the server for an auto-refill when that slot
 * empties after use. renderHud reads displayEnabled and currentPos, which the tick handler
 * changes, to place FPS, chunk, light and time lines.
 */
package com.evratra;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_465;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class EvratraModClient implements ClientModInitializer {
    /**
     * Flipped by the visibility key on each press; renderHud draws nothing while it is false.
     */
    private static boolean displayEnabled = true;
    /**
     * Cycled by the position key through HudPosition.next(); renderHud uses it both for the block
     * origin and to decide whether each line is right-aligned.
     */
    public static HudPosition currentPos = HudPosition.TOP_RIGHT;

    private static class_304 toggleVisibilityKey;
    private static class_304 togglePositionKey;
    private static class_304 openHudConfigKey;
    
    // Fast-move modifier keys
    public static final int FAST_MOVE_KEY = GLFW.GLFW_KEY_LEFT_SHIFT;      // Left Shift key
    /**
     * Holding either modifier while a container screen is open sets isMovingItems, which
     * suppresses auto-refill.
     */
    public static final int FAST_MOVE_SAME_KEY = GLFW.GLFW_KEY_LEFT_ALT; // Left Alt key
    private static class_304 saveHotbarKey;
    private static class_304 restoreHotbarKey;

    private static class_304 openRefillConfigKey;
    private static class_304 openHotbarPanelKey;
    
    // Track hand item for auto-refill
    private static class_1799 lastHandStack = class_1799.field_8037;
    /**
     * Starts at -1 so the first tick never counts as the same slot.
     */
    private static int lastSelectedSlot = -1;
    private static boolean lastUseAction = false;
    private static boolean prevUseAction = false; // 1つ前tickの使用状態
    /**
     * Incremented before each auto-refill packet is written, so the first request carries 1.
     */
    private static int autoRefillRequestSeq = 0;
    /**
     * Reset on join and disconnect; the tick handler sends preferences while it is false and then
     * sets it true.
     */
    private static boolean refillPrefsSynced = false;
    // 自動補充リクエスト送信後のクールダウン（tick数）
    public static int ignoreRefillTimer = 0;
    /**
     * Recomputed every tick; true only while a container screen is open and Left Shift or Left Alt
     * is held.
     */
    public static boolean isMovingItems = false;

    /**
     * Looks up the key code currently bound to the binding and polls its live pressed state on the
     * game window, independent of the binding's queued press count.
     */
    public static boolean isBoundKeyPressed(class_304 keyBinding) {
        long windowHandle = class_310.method_1551().method_22683().method_4490();
        class_3675.class_306 boundKey = class_3675.method_15981(keyBinding.method_1428());
        return class_3675.method_15987(windowHandle, boundKey.method_1444());
    }
    
    // 高速移動キー判定用ヘルパーメソッド
    public static boolean isFastMoveKeyPressed() {
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, FAST_MOVE_KEY);
    }
    
    public static boolean isFastMoveSameKeyPressed() {
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, FAST_MOVE_SAME_KEY);
    }
    
    /**
     * Writes the enabled flag, the blacklist size as a var-int, each blacklisted id, then the mode
     * name; the server must read the fields in this same order. The packet is only sent while a
     * network handler exists.
     */
    public static void syncRefillPrefsToServer() {
        class_2540 prefsBuf = PacketByteBufs.create();
        prefsBuf.writeBoolean(ClientRefillPreferences.enabled());
        prefsBuf.method_10804(ClientRefillPreferences.blacklist().size());
        for (class_2960 id : ClientRefillPreferences.blacklist()) {
            prefsBuf.method_10812(id);
        }
        prefsBuf.method_10814(ClientRefillPreferences.mode().name());
        class_310 client = class_310.method_1551();
        if (client.method_1562() != null) { // 接続時のみ
            ClientPlayNetworking.send(InventoryNetworking.REFILL_PREFS_SYNC_ID, prefsBuf);
        }
    }
    
    @Override
    public void onInitializeClient() {
        toggleVisibilityKey = KeyBindingHelper.registerKeyBinding(
            new class_304("key.evratra_mod.toggleVisibility", class_3675.class_307.field_1668, GLFW.GLFW_KEY_MINUS, "category.evratra_mod"));
        togglePositionKey = KeyBindingHelper.registerKeyBinding(
            new class_304("key.evratra_mod.togglePosition", class_3675.class_307.field_1668, GLFW.GLFW_KEY_EQUAL, "category.evratra_mod"));
        openHudConfigKey = KeyBindingHelper.registerKeyBinding(
            new class_304("key.evratra_mod.open_hud_config", class_3675.class_307.field_1668, GLFW.GLFW_KEY_H, "category.evratra_mod"));
        ClientRefillPreferences.load();
        ClientHudPreferences.load();
        // サーバー再接続時/切断時に再同期フラグをリセット
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> { refillPrefsSynced = false; });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> { refillPrefsSynced = false; });
        saveHotbarKey = KeyBindingHelper.registerKeyBinding(
            new class_304("key.evratra_mod.save_hotbar", class_3675.class_307.field_1668, GLFW.GLFW_KEY_F6, "category.evratra_mod.interactions"));
        restoreHotbarKey = KeyBindingHelper.registerKeyBinding(
            new class_304("key.evratra_mod.restore_hotbar", class_3675.class_307.field_1668, GLFW.GLFW_KEY_F7, "category.evratra_mod.interactions"));
        openHotbarPanelKey = KeyBindingHelper.registerKeyBinding(
            new class_304("key.evratra_mod.open_hotbar_panel", class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, "category.evratra_mod.interactions"));
        openRefillConfigKey = KeyBindingHelper.registerKeyBinding(
            new class_304(
                "key.evratra_mod.open_refill_config",
                class_3675.class_307.field_1668, GLFW.GLFW_KEY_O, 
                "category.evratra_mod.interactions"
            )
        );


        // Payload is a var-int preset count clamped to 0..9, then for each preset an index, a
        // presence flag and nine stacks. Each index is clamped to 0..count-1, so with count 3 an
        // index of 7 lands in slot 2. Parsing happens in the receiver, while the panel update is
        // queued onto the client thread with execute and is dropped if the panel is not the
        // current screen.
        ClientPlayNetworking.registerGlobalReceiver(InventoryNetworking.HOTBAR_PRESETS_SYNC_ID, (client, handler, buf, responseSender) -> {
            int count = Math.max(0, Math.min(buf.method_10816(), 9));
            boolean[] present = new boolean[count];
            class_1799[][] data = new class_1799[count][9];
            for (int p = 0; p < count; p++) {
                int idx = Math.max(0, Math.min(buf.method_10816(), count - 1));
                boolean hasPreset = buf.readBoolean();
                present[idx] = hasPreset;
                for (int i = 0; i < 9; i++) data[idx][i] = buf.method_10819();
            }
            client.execute(() -> {
                if (client.field_1755 instanceof HotbarPresetPanelScreen panel) {
                    panel.applyServerSync(present, data);
                }
            });
        });

        // Does nothing while no player is present, so neither the preference sync nor key handling
        // runs then.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null) return;

            // 一度だけプレイに入った直後にclient設定を送信
            if (!refillPrefsSynced) {
                syncRefillPrefsToServer();
                refillPrefsSynced = true;
            }
            while (toggleVisibilityKey.method_1436()) displayEnabled = !displayEnabled;
            while (togglePositionKey.method_1436()) {
                currentPos = currentPos.next();
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43469("msg.evratra.pos_changed", class_2561.method_43471(currentPos.getTranslationKey())), true);
                }
            }

            while (openHudConfigKey.method_1436()) {
                client.method_1507(new HudConfigScreen(client.field_1755));
            }
            
            if (client.field_1755 instanceof class_465) {
                // インベントリが開いている場合、高速移動キーが押されていれば移動中とみなす
                isMovingItems = isFastMoveKeyPressed() || isFastMoveSameKeyPressed();
            } else {
                // インベントリが開いていない場合は移動なし
                isMovingItems = false;
            }

            // プリセット保存・復元
            if (saveHotbarKey.method_1436()) {
                // Checked with if rather than while, so extra queued presses are handled on later
                // ticks at one request per tick.
                ClientPlayNetworking.send(InventoryNetworking.SAVE_HOTBAR_ID, PacketByteBufs.empty());
                client.field_1724.method_7353(class_2561.method_43471("msg.evratra.hotbar_saved"), true);
            }
            if (restoreHotbarKey.method_1436()) {
                // Marks preset 0 as the applied one in the panel before the server restores the
                // saved hotbar.
                HotbarPresetPanelScreen.rememberAppliedPreset(0);
                ClientPlayNetworking.send(InventoryNetworking.RESTORE_HOTBAR_ID, PacketByteBufs.empty());
                client.field_1724.method_7353(class_2561.method_43471("msg.evratra.hotbar_restored"), true);
            }
            while (openRefillConfigKey.method_1436()) {
                client.method_1507(new AutoRefillConfigScreen(client.field_1755));
            }
            while (openHotbarPanelKey.method_1436()) {
                // Avoids opening a second panel over one that is already shown.
                if (!(client.field_1755 instanceof HotbarPresetPanelScreen)) {
                    client.method_1507(new HotbarPresetPanelScreen(client.field_1755));
                }
            }

            // 使用アクションを追跡する（自動補充のために重要）
            int currentSlot = client.field_1724.method_31548().field_7545;
            // Reads the stack at the selected hotbar index field_7545.
            class_1799 currentStack = client.field_1724.method_31548().method_5438(currentSlot);
            
            // 使用状態の判定: 使用キー、アイテム使用中（食べる/飲むなど）、攻撃キー
            boolean currentUseAction = client.field_1690.field_1904.method_1434() || 
                                     client.field_1724.method_6115() ||
                                     client.field_1690.field_1886.method_1434();
            
            // 最近のuseActionも検出できるようにする (少し遅延した場合に対応)
            boolean usedRecently = currentUseAction || lastUseAction || prevUseAction;
            
            // 自動補充の条件：
            // 1. 選択中スロットが空になった
            // 2. 前のtickではアイテムを持っていた
            // 3. 別のスロットに変更されていない
            // 4. 最近アイテムを使用した
            // 5. アイテム移動中ではない
            // 6. インベントリGUIが開かれていない
            
            // 以前のtickでのスロットと同じか確認
            boolean sameSlotAsLastTick = currentSlot == lastSelectedSlot; 
            
            // Example: the player eats the last food item on tick N. On tick N+1 the slot is
            // empty, the previous tick held food, the slot index is unchanged and use was active
            // within the last three ticks, so a refill is considered. Switching slots in that
            // tick, or having any container screen open, prevents it.
            if (currentStack.method_7960() && !lastHandStack.method_7960() && sameSlotAsLastTick && usedRecently && !isMovingItems && !(client.field_1755 instanceof class_465)) {
                // カーソルがアイテムを持っている場合は自動補充をスキップ
                class_1799 cursorStack = client.field_1724.field_7512.method_34255();
                
                // アイテム移動の状態をより確実に判定する
                long handle = client.method_22683().method_4490();
                // Checks both Alt keys directly, which covers more than FAST_MOVE_SAME_KEY, since
                // that one is only Left Alt.
                boolean isAltDown = (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS) || 
                                  (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS);

                // The request also needs the cooldown at zero, an empty cursor stack, the options
                // key field_1869 not held and no Alt key down.
                if (ignoreRefillTimer <= 0 && cursorStack.method_7960() && !client.field_1690.field_1869.method_1434() && !isAltDown) {
                    // Send auto-refill request to server
                    class_2540 refillBuf = PacketByteBufs.create();
                    // Packet layout is an int slot, the item registry id, a var-int sequence, two
                    // flags, then NBT or null; the server-side reader must match this order.
                    refillBuf.writeInt(currentSlot);
                    refillBuf.method_10812(class_7923.field_41178.method_10221(lastHandStack.method_7909()));
                    // 追加情報: リクエストシーケンス・使用フラグ・同スロット・NBT
                    refillBuf.method_10804(++autoRefillRequestSeq);
                    refillBuf.writeBoolean(usedRecently);
                    refillBuf.writeBoolean(sameSlotAsLastTick);
                    // 直近の手持ちが持っていたNBTがあれば同送
                    refillBuf.method_10794(lastHandStack.method_7985() ? lastHandStack.method_7969().method_10553() : null);
                    ClientPlayNetworking.send(InventoryNetworking.AUTO_REFILL_ID, refillBuf);
                    // 連続送信を抑えるため数tick待つ
                    ignoreRefillTimer = 3;
                }
            }
            
            // 現在の状態を保存
            lastHandStack = currentStack.method_7972();
            // Updated on every tick that has a player, so each comparison uses the immediately
            // preceding tick.
            lastSelectedSlot = currentSlot;
            // 1つ前のuseActionを保存する
            prevUseAction = lastUseAction;
            // Shifting prev and then last keeps a three-tick window for usedRecently.
            lastUseAction = currentUseAction;
            
            // クールダウンを減らす
            if (ignoreRefillTimer > 0) {
                // The decrement runs in the same tick the timer is set, so a value of 3 blocks the
                // next two ticks and allows a request again on the third.
                ignoreRefillTimer--;
            }
        });
    }

    /**
     * Draws the HUD overlay; InGameHudMixin calls it once a frame.
     */
    public static void renderHud(class_332 drawContext) {
        class_310 client = class_310.method_1551();
        // Returns when display is toggled off or the options flag field_1842 is set.
        if (!displayEnabled || client.field_1690.field_1842) return;

        class_327 textRenderer = client.field_1772;
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // 1) FPS（既存の色設定）
        int currentFps = client.method_47599();
        String fpsPrefix = "FPS: ";
        String fpsValue = String.valueOf(currentFps);
        // Green at 60 or more, yellow from 30 to 59, red below 30; for example, 45 FPS is yellow.
        int fpsColor = (currentFps >= 60) ? 0x00FF00 : ((currentFps >= 30) ? 0xFFFF00 : 0xFF0000);
        int fpsWidth = textRenderer.method_1727(fpsPrefix + fpsValue);

        // 2) チャンク数
        String chunkInfo = "";
        if (client.field_1769 != null) {
            // Takes the second space-separated token of the renderer's string as the chunk figure.
            String[] parts = client.field_1769.method_3289().split(" ");
            chunkInfo = "Chunks: " + parts[1];
        }
        int chunkWidth = textRenderer.method_1727(chunkInfo);

        // 3) 明るさ（合計/空/ブロック＋判定カラー）
        String lightPrefix = "";
        String lightBlock = "";
        String lightSuffix = ")";
        int lightColorBlock = 0xFFFFFF;
        int lightWidth = 0;
        if (client.field_1687 != null && client.field_1724 != null) {
            class_2338 pos = client.field_1724.method_24515();
            // Total, sky and block light are read separately at the player's block position; only
            // the block part is colored, green when it is at least 1.
            int total = client.field_1687.method_22339(pos);
            int sky = client.field_1687.method_8314(class_1944.field_9284, pos);
            int block = client.field_1687.method_8314(class_1944.field_9282, pos);
            lightPrefix = String.format("Light: %d (%d sky, ", total, sky);
            lightBlock = String.format("%d block", block);
            lightColorBlock = (block >= 1) ? 0x00FF00 : 0xFF0000;
            // Width is the sum of all three segments, so right alignment accounts for the whole
            // line.
            lightWidth = textRenderer.method_1727(lightPrefix) + textRenderer.method_1727(lightBlock) + textRenderer.method_1727(lightSuffix);
        }

        // 4) ゲーム内時間（HH:mm）と昼夜で色変更
        String timeInfo = "";
        int timeColor = 0xFFFFFF;
        if (client.field_1687 != null) {
            // Time of day wraps at 24000 ticks and tick 0 maps to 06:00. For example, 18000 gives
            // (18 + 6) % 24 = 0 hours, and 12500 gives 18 hours with 500 * 60 / 1000 = 30 minutes,
            // shown as 18:30.
            long day = client.field_1687.method_8532() % 24000;
            int hours = (int)((day / 1000 + 6) % 24);
            int minutes = (int)((day % 1000) * 60 / 1000);
            timeInfo = String.format("Time: %02d:%02d", hours, minutes);
            // 昼: 6-17, 夕: 17-19, 夜: 19-4, 朝: 4-6
            if (hours >= 6 && hours < 17) timeColor = 0xFFFFFF; // 昼は白
            else if ((hours >= 17 && hours < 19) || (hours >= 4 && hours < 6)) timeColor = 0xFFAA00; // 夕焼け/朝焼けはオレンジ
            else timeColor = 0x55AAFF; // 夜は青
        }
        int timeWidth = textRenderer.method_1727(timeInfo);

        // 専用表示トグルを適用
        boolean showFps = ClientHudPreferences.showFps();
        boolean showChunks = ClientHudPreferences.showChunks();
        boolean showLight = ClientHudPreferences.showLight();
        boolean showTime = ClientHudPreferences.showTime();

        int maxWidth = 0;
        int lines = 0;
        if (showFps) { maxWidth = Math.max(maxWidth, fpsWidth); lines++; }
        if (showChunks && !chunkInfo.isEmpty()) { maxWidth = Math.max(maxWidth, chunkWidth); lines++; }
        if (showLight && !lightPrefix.isEmpty()) { maxWidth = Math.max(maxWidth, lightWidth); lines++; }
        if (showTime && !timeInfo.isEmpty()) { maxWidth = Math.max(maxWidth, timeWidth); lines++; }
        // Only lines that are enabled and have text are counted, and maxWidth is the widest of
        // them; with no such lines nothing is drawn.
        if (lines <= 0) return;
        // Two pixels of spacing are added to the font height; lines stack downward from startY in
        // the fixed order FPS, chunks, light, time.
        int lineHeight = textRenderer.field_2000 + 2;
        int totalHeight = lineHeight * lines;
        // HudPosition computes the block origin from the screen size and the block size.
        int startX = currentPos.getX(screenWidth, maxWidth);
        int startY = currentPos.getY(screenHeight, totalHeight);

        int idx = 0;
        // 描画（各行の幅を考慮して右寄せ基準を補正）
        if (showFps) {
            int y = startY + lineHeight * idx++;
            // For right-side positions each line is right-aligned on its own width with a 5-pixel
            // margin instead of using startX, so shorter lines end at the same edge.
            int fx = (currentPos == HudPosition.TOP_RIGHT || currentPos == HudPosition.BOTTOM_RIGHT) ? (screenWidth - fpsWidth - 5) : startX;
            drawContext.method_25303(textRenderer, fpsPrefix, fx, y, 0xFFFFFF);
            // The value is drawn right after the prefix width, so only the number takes fpsColor.
            drawContext.method_25303(textRenderer, fpsValue, fx + textRenderer.method_1727(fpsPrefix), y, fpsColor);
        }

        if (showChunks && !chunkInfo.isEmpty()) {
            int y = startY + lineHeight * idx++;
            int cx = (currentPos == HudPosition.TOP_RIGHT || currentPos == HudPosition.BOTTOM_RIGHT) ? (screenWidth - chunkWidth - 5) : startX;
            drawContext.method_25303(textRenderer, chunkInfo, cx, y, 0xFFFFFF);
        }
        if (showLight && !lightPrefix.isEmpty()) {
            int y = startY + lineHeight * idx++;
            int lx = (currentPos == HudPosition.TOP_RIGHT || currentPos == HudPosition.BOTTOM_RIGHT) ? (screenWidth - lightWidth - 5) : startX;
            drawContext.method_25303(textRenderer, lightPrefix, lx, y, 0xFFFFFF);
            // The three light segments are drawn one after another, each starting where the
            // previous one ends.
            int bx = lx + textRenderer.method_1727(lightPrefix);
            drawContext.method_25303(textRenderer, lightBlock, bx, y, lightColorBlock);
            int sx = bx + textRenderer.method_1727(lightBlock);
            drawContext.method_25303(textRenderer, lightSuffix, sx, y, 0xFFFFFF);
        }
        if (showTime && !timeInfo.isEmpty()) {
            // No idx++ here, since time is always the last line.
            int y = startY + lineHeight * idx;
            // 色付き描画（"Time: "は白、"HH:mm"は昼夜色）
            String prefix = "Time: ";
            // Strips the fixed "Time: " prefix so only HH:mm gets timeColor.
            String hhmm = timeInfo.substring(prefix.length());
            int tx = (currentPos == HudPosition.TOP_RIGHT || currentPos == HudPosition.BOTTOM_RIGHT) ? (screenWidth - timeWidth - 5) : startX;
            drawContext.method_25303(textRenderer, prefix, tx, y, 0xFFFFFF);
            drawContext.method_25303(textRenderer, hhmm, tx + textRenderer.method_1727(prefix), y, timeColor);
        }
    }
}
