/*
 * Server side of hotbar presets and auto-refill. A tick hook records each online player's selected
 * slot, item id and NBT into a bounded per-player history. Refill requests pass checks on
 * preferences, config, sequence numbers, a cooldown and that history before a matching stack moves
 * from main slots 9–35 into an empty hotbar slot. Presets are nine-stack hotbars kept in
 * HotbarPersistentState under UUID and name keys; save stores the hotbar, restore rearranges the
 * inventory toward a preset, and query sends the first three. Each receiver reads its buffer first
 * and defers the rest to server.execute, and nothing runs until registerServerReceivers is called.
 */
package com.evratra;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class InventoryNetworking {
    /**
     * Channel ids under the mod namespace; receivers below listen on five of them, and
     * HOTBAR_PRESETS_SYNC_ID carries the reply to a presets query.
     */
    public static final class_2960 SAVE_HOTBAR_ID = new class_2960(EvratraMod.MOD_ID, "save_hotbar");
    public static final class_2960 RESTORE_HOTBAR_ID = new class_2960(EvratraMod.MOD_ID, "restore_hotbar");
    public static final class_2960 AUTO_REFILL_ID = new class_2960(EvratraMod.MOD_ID, "auto_refill");
    public static final class_2960 REFILL_PREFS_SYNC_ID = new class_2960(EvratraMod.MOD_ID, "refill_prefs_sync");
    public static final class_2960 HOTBAR_PRESETS_QUERY_ID = new class_2960(EvratraMod.MOD_ID, "hotbar_presets_query");
    public static final class_2960 HOTBAR_PRESETS_SYNC_ID = new class_2960(EvratraMod.MOD_ID, "hotbar_presets_sync");
    public static final class_2960 SORT_REGION_ID = new class_2960(EvratraMod.MOD_ID, "sort_region");

    /**
     * One tick's record for a player: selected hotbar slot, registry id of the item there (null
     * when empty) and its NBT (null when it has none).
     */
    private record RefillSnapshot(int tick, int selectedSlot, class_2960 itemId, class_2487 nbt) {}

    /**
     * Per-player snapshots, oldest first, appended once per server tick and trimmed in
     * appendSnapshot.
     */
    private static final Map<UUID, Deque<RefillSnapshot>> refillHistory = new HashMap<>();
    /**
     * Counter value at the last accepted refill; a missing entry means no refill yet and is read
     * with a far-past default.
     */
    private static final Map<UUID, Integer> lastRefillTick = new HashMap<>();
    /**
     * Highest client sequence number accepted per player; only requests that sent a sequence (0 or
     * more) update it.
     */
    private static final Map<UUID, Integer> lastAcceptedClientSeq = new HashMap<>();
    /**
     * Clock for snapshots and cooldowns, advanced once at the end of every server tick after the
     * hook is installed.
     */
    private static int serverTickCounter = 0;
    /**
     * Stops repeated registerServerReceivers calls from adding a second tick listener, which would
     * advance the counter twice per tick and record duplicate snapshots.
     */
    private static boolean serverTickHooked = false;

    /**
     * Logs only when debug logging is on; a null or empty detail drops the detail field from the
     * line.
     */
    private static void debugRefillReject(UUID playerId, String playerName, String reason, String detail) {
        if (!AutoRefillConfig.debugRefillLogging()) return;
        if (detail == null || detail.isEmpty()) {
            EvratraMod.LOGGER.info("[Evratra][AutoRefill][REJECT] player={}({}) reason={}", playerName, playerId, reason);
        } else {
            EvratraMod.LOGGER.info("[Evratra][AutoRefill][REJECT] player={}({}) reason={} detail={}", playerName, playerId, reason, detail);
        }
    }

    private static void debugRefillAccept(UUID playerId, String playerName, int slot, class_2960 itemId, int candidateSlot) {
        if (!AutoRefillConfig.debugRefillLogging()) return;
        EvratraMod.LOGGER.info("[Evratra][AutoRefill][ACCEPT] player={}({}) slot={} item={} candidateSlot={}",
                playerName, playerId, slot, itemId, candidateSlot);
    }

    /**
     * Player name and UUID are placed before args, so the first two placeholders are fixed and the
     * ones in message line up with args after them.
     */
    private static void debugRestore(UUID playerId, String playerName, String message, Object... args) {
        if (!AutoRefillConfig.debugRefillLogging()) return;
        EvratraMod.LOGGER.info("[Evratra][HotbarRestore] player={}({}) " + message, prepend(playerName, playerId, args));
    }

    /**
     * For example, args (2, id) become (name, uuid, 2, id).
     */
    private static Object[] prepend(String playerName, UUID playerId, Object... args) {
        Object[] out = new Object[args.length + 2];
        out[0] = playerName;
        out[1] = playerId;
        System.arraycopy(args, 0, out, 2, args.length);
        return out;
    }

    /**
     * A query reply always holds three presets, while save and restore accept indexes 0 to 8.
     */
    private static final int PANEL_PRESET_COUNT = 3;
    private static final int MAX_PRESET_COUNT = 9;

    /**
     * Out-of-range indexes are pinned rather than rejected: -3 gives 0, 12 gives 8, 5 stays 5.
     */
    private static int clampPresetIndex(int idx) {
        if (idx < 0) {
            return 0;
        }
        return Math.min(idx, MAX_PRESET_COUNT - 1);
    }

    /**
     * For example, key "k" with index 2 gives "k#preset_2", and index 20 is pinned to
     * "k#preset_8".
     */
    private static String indexedPresetKey(String playerKey, int presetIndex) {
        return playerKey + "#preset_" + clampPresetIndex(presetIndex);
    }

    /**
     * Tries the UUID key before the name key for the indexed entry and returns null when neither
     * exists. Index 0 can also be served from the unindexed keys.
     */
    private static class_2371<class_1799> resolvePreset(HotbarPersistentState state, String uuidKey, String nameKey, int presetIndex) {
        int idx = clampPresetIndex(presetIndex);
        class_2371<class_1799> preset = state.presets.get(indexedPresetKey(uuidKey, idx));
        if (preset == null) {
            preset = state.presets.get(indexedPresetKey(nameKey, idx));
        }
        // Preset 0 falls back to the legacy unindexed keys and migrates them
        if (preset == null && idx == 0) {
            // The UUID key wins; the name key is read only when the UUID key yields nothing.
            preset = state.presets.getOrDefault(uuidKey, state.presets.get(nameKey));
            if (preset != null) {
                // The same list is stored under both indexed keys, so the next lookup finds it
                // without the fallback; method_80 follows, as in the save handler.
                state.presets.put(indexedPresetKey(uuidKey, 0), preset);
                state.presets.put(indexedPresetKey(nameKey, 0), preset);
                state.method_80();
            }
        }
        return preset;
    }

    /**
     * Packet layout: the count, then per preset its index, a presence flag and exactly nine
     * stacks, empty when the preset is missing. The reader must consume all nine either way.
     * Resolving preset 0 here can migrate unindexed entries as a side effect.
     */
    private static void writePanelPresetsToClient(class_3222 player, HotbarPersistentState state) {
        String uuidKey = player.method_5667().toString();
        String nameKey = player.method_5477().getString();
        class_2540 out = PacketByteBufs.create();
        out.method_10804(PANEL_PRESET_COUNT);
        for (int presetIndex = 0; presetIndex < PANEL_PRESET_COUNT; presetIndex++) {
            class_2371<class_1799> preset = resolvePreset(state, uuidKey, nameKey, presetIndex);
            out.method_10804(presetIndex);
            out.writeBoolean(preset != null);
            for (int i = 0; i < 9; i++) {
                // Assumes a stored preset holds at least nine entries; the save handler always
                // stores nine.
                class_1799 stack = preset == null ? class_1799.field_8037 : preset.get(i);
                out.method_10793(stack);
            }
        }
        ServerPlayNetworking.send(player, HOTBAR_PRESETS_SYNC_ID, out);
    }

    /**
     * Only the tick hook is guarded against repeat calls; the receivers are registered again on
     * each call. EvratraMod calls this once, after AutoRefillConfig.load.
     */
    public static void registerServerReceivers() {
        if (!serverTickHooked) {
            serverTickHooked = true;
            // The counter is bumped before snapshots are taken, so every snapshot recorded in one
            // tick carries the same tick value.
            ServerTickEvents.END_SERVER_TICK.register(server -> {
                serverTickCounter++;
                for (class_3222 player : server.method_3760().method_14571()) {
                    int selectedSlot = player.method_31548().field_7545;
                    class_1799 selected = player.method_31548().method_5438(selectedSlot);
                    // itemId is null for an empty selected slot, which matchesRecentHistory skips.
                    // nbt is null when method_7985 is false.
                    class_2960 itemId = selected.method_7960() ? null : class_7923.field_41178.method_10221(selected.method_7909());
                    class_2487 nbt = selected.method_7985() ? selected.method_7969().method_10553() : null;
                    appendSnapshot(player.method_5667(), new RefillSnapshot(serverTickCounter, selectedSlot, itemId, nbt));
                }
            });
        }

        // The preset index is optional and defaults to 0. Only the clamped int is captured, so the
        // deferred task never reads buf.
        ServerPlayNetworking.registerGlobalReceiver(SAVE_HOTBAR_ID, (server, player, handler, buf, responseSender) -> {
            int presetIndex = 0;
            if (buf.isReadable()) {
                presetIndex = clampPresetIndex(buf.method_10816());
            }
            int reqPresetIndex = presetIndex;
            server.execute(() -> {
                HotbarPersistentState state = HotbarPersistentState.getServerState(server);
                String uuidKey = player.method_5667().toString();
                String nameKey = player.method_5477().getString();
                // Hotbar slots 0–8 are gathered into one nine-entry list.
                class_2371<class_1799> stacks = class_2371.method_10213(9, class_1799.field_8037);
                for (int i = 0; i < 9; i++) {
                    stacks.set(i, player.method_31548().method_5438(i).method_7972());
                }
                // Index 0 also writes the unindexed keys, so readers that only know those keys see
                // the new preset. One list object ends up under up to four keys.
                if (reqPresetIndex == 0) {
                    state.presets.put(uuidKey, stacks);
                    state.presets.put(nameKey, stacks);
                }
                state.presets.put(indexedPresetKey(uuidKey, reqPresetIndex), stacks);
                state.presets.put(indexedPresetKey(nameKey, reqPresetIndex), stacks);
                state.method_80();
            });
        });

        // The first pass places every non-empty preset entry; the second clears hotbar slots whose
        // preset entry is empty. fixedHotbar marks settled slots so later searches never pull
        // stacks out of them.
        ServerPlayNetworking.registerGlobalReceiver(RESTORE_HOTBAR_ID, (server, player, handler, buf, responseSender) -> {
            int presetIndex = 0;
            if (buf.isReadable()) {
                presetIndex = clampPresetIndex(buf.method_10816());
            }
            int reqPresetIndex = presetIndex;
            server.execute(() -> {
                HotbarPersistentState state = HotbarPersistentState.getServerState(server);
                UUID playerId = player.method_5667();
                String playerName = player.method_5477().getString();
                String uuidKey = playerId.toString();

                class_2371<class_1799> preset = resolvePreset(state, uuidKey, playerName, reqPresetIndex);
                // With no stored preset, every entry is empty, so restore only moves each hotbar
                // stack into main inventory or drops it.
                if (preset == null) {
                    preset = class_2371.method_10213(9, class_1799.field_8037);
                }
                debugRestore(playerId, playerName, "start presetIndex={}", reqPresetIndex);
                boolean[] fixedHotbar = new boolean[9];

                for (int i = 0; i < 9; i++) {
                    class_1799 desired = preset.get(i);
                    if (desired.method_7960()) {
                        continue;
                    }

                    class_1799 current = player.method_31548().method_5438(i);
                    // Same item and equal NBT counts as already in place even when counts differ,
                    // so nothing moves.
                    if (current.method_31574(desired.method_7909()) && Objects.equals(current.method_7969(), desired.method_7969())) {
                        fixedHotbar[i] = true;
                        continue;
                    }

                    // The source can be a later, unsettled hotbar slot or any main slot; that
                    // later slot is then revisited and can pull its own item back.
                    int source = findRestoreCandidateLive(player, i, desired, fixedHotbar);
                    // With no source the wrong stack is still moved out, so the slot ends empty
                    // rather than holding something else.
                    if (source == -1) {
                        if (!current.method_7960()) {
                            moveOrDropFromHotbarSlot(player, i, playerId, playerName);
                        }
                        debugRestore(playerId, playerName, "no source for hotbar slot={} item={}", i, class_7923.field_41178.method_10221(desired.method_7909()));
                        continue;
                    }

                    // A plain swap: the source's stack lands in slot i and i's old stack takes the
                    // source slot, so nothing is dropped here.
                    if (source != i) {
                        class_1799 src = player.method_31548().method_5438(source).method_7972();
                        class_1799 dst = player.method_31548().method_5438(i).method_7972();
                        player.method_31548().method_5447(i, src);
                        player.method_31548().method_5447(source, dst);
                    }

                    class_1799 after = player.method_31548().method_5438(i);
                    // Re-checked after the swap: a candidate of the same item stays even when only its
                    // damage is closest; any other stack is moved out again.
                    if (after.method_31574(desired.method_7909())) {
                        fixedHotbar[i] = true;
                    } else {
                        if (!after.method_7960()) {
                            moveOrDropFromHotbarSlot(player, i, playerId, playerName);
                        }
                        debugRestore(playerId, playerName, "post-swap mismatch on slot={} item={}", i, class_7923.field_41178.method_10221(desired.method_7909()));
                    }
                }

                // Runs after every desired stack is placed, so clearing these slots cannot take a
                // stack another slot still needed.
                for (int i = 0; i < 9; i++) {
                    if (!preset.get(i).method_7960()) {
                        continue;
                    }
                    class_1799 current = player.method_31548().method_5438(i);
                    if (current.method_7960()) {
                        continue;
                    }
                    moveOrDropFromHotbarSlot(player, i, playerId, playerName);
                }
                player.field_7512.method_34252();
                player.method_31548().method_5431();
                debugRestore(playerId, playerName, "finish presetIndex={}", reqPresetIndex);
            });
        });

        // Layout: enabled flag, a count clamped to 0–256, that many ids, then an optional mode
        // string of at most 32 chars. Null ids are skipped, and a missing mode means BLACKLIST.
        ServerPlayNetworking.registerGlobalReceiver(REFILL_PREFS_SYNC_ID, (server, player, handler, buf, responseSender) -> {
            boolean enabled = buf.readBoolean();
            int count = Math.max(0, Math.min(buf.method_10816(), 256));
            Set<class_2960> blacklist = new HashSet<>();
            for (int i = 0; i < count; i++) {
                class_2960 id = buf.method_10810();
                if (id != null) {
                    blacklist.add(id);
                }
            }
            PlayerRefillPreferencesStore.FilterMode mode = PlayerRefillPreferencesStore.FilterMode.BLACKLIST;
            if (buf.isReadable()) {
                mode = PlayerRefillPreferencesStore.FilterMode.fromString(buf.method_10800(32));
            }
            PlayerRefillPreferencesStore.FilterMode finalMode = mode;
            server.execute(() -> PlayerRefillPreferencesStore.update(player.method_5667(), enabled, finalMode, blacklist));
        });

        // The request body is ignored; the reply carries the three panel presets for the sender.
        ServerPlayNetworking.registerGlobalReceiver(HOTBAR_PRESETS_QUERY_ID, (server, player, handler, buf, responseSender) -> {
            server.execute(() -> {
                HotbarPersistentState state = HotbarPersistentState.getServerState(server);
                writePanelPresetsToClient(player, state);
            });
        });

        // Layout: slot int, item id, then four optional trailing fields (sequence, used-recently
        // flag, same-slot flag, NBT). They are positional, so a later field needs the earlier
        // ones. Missing fields default to sequence -1 (check skipped), both flags true (checks
        // pass) and NBT null.
        ServerPlayNetworking.registerGlobalReceiver(AUTO_REFILL_ID, (server, player, handler, buf, responseSender) -> {
            int slot = buf.readInt();
            class_2960 lastItemId = buf.method_10810();
            int clientSeq = -1;
            boolean clientUsedRecently = true;
            boolean clientSameSlot = true;
            class_2487 clientLastNbt = null;

            if (buf.isReadable()) {
                clientSeq = buf.method_10816();
            }
            if (buf.isReadable()) {
                clientUsedRecently = buf.readBoolean();
            }
            if (buf.isReadable()) {
                clientSameSlot = buf.readBoolean();
            }
            if (buf.isReadable()) {
                clientLastNbt = buf.method_10798();
            }

            int reqClientSeq = clientSeq;
            boolean reqClientUsedRecently = clientUsedRecently;
            boolean reqClientSameSlot = clientSameSlot;
            class_2487 reqClientLastNbt = clientLastNbt == null ? null : clientLastNbt.method_10553();

            // Checks run in order, and the first failure logs a reason and returns without
            // touching any state. The cooldown, sequence and inventory change only after every
            // check passes.
            server.execute(() -> {
                UUID playerId = player.method_5667();
                String playerName = player.method_5477().getString();
                if (slot < 0 || slot > 8) {
                    debugRefillReject(playerId, playerName, "invalid_slot", "slot=" + slot);
                    return;
                }
                if (lastItemId == null) {
                    debugRefillReject(playerId, playerName, "missing_last_item_id", "");
                    return;
                }
                // The hotbar slot the client reports as used up must really be empty on the
                // server; a refill only ever fills an empty slot.
                if (!player.method_31548().method_5438(slot).method_7960()) {
                    debugRefillReject(playerId, playerName, "target_not_empty", "slot=" + slot);
                    return;
                }

                PlayerRefillPreferencesStore.Preferences pref = PlayerRefillPreferencesStore.get(playerId);
                if (!pref.isEnabled()) {
                    debugRefillReject(playerId, playerName, "player_pref_disabled", "");
                    return;
                }
                // BLACKLIST rejects listed items and WHITELIST accepts only listed ones; any other
                // mode does not consult the list.
                boolean listed = pref.blacklist().contains(lastItemId);
                if (pref.mode() == PlayerRefillPreferencesStore.FilterMode.BLACKLIST && listed) {
                    debugRefillReject(playerId, playerName, "item_blacklisted", "item=" + lastItemId);
                    return;
                }
                if (pref.mode() == PlayerRefillPreferencesStore.FilterMode.WHITELIST && !listed) {
                    debugRefillReject(playerId, playerName, "item_not_whitelisted", "item=" + lastItemId);
                    return;
                }

                if (AutoRefillConfig.requireClientUseSignal() && !reqClientUsedRecently) {
                    debugRefillReject(playerId, playerName, "missing_client_use_signal", "");
                    return;
                }
                if (AutoRefillConfig.requireSameSlot() && !reqClientSameSlot) {
                    debugRefillReject(playerId, playerName, "client_same_slot_failed", "slot=" + slot);
                    return;
                }
                // Sequences must strictly increase: with prev 5, a seq of 4 or 5 is rejected and 6
                // passes. A request without a sequence skips the check.
                if (reqClientSeq >= 0) {
                    int prev = lastAcceptedClientSeq.getOrDefault(playerId, -1);
                    if (reqClientSeq <= prev) {
                        debugRefillReject(playerId, playerName, "replay_or_duplicate_seq", "seq=" + reqClientSeq + ", prev=" + prev);
                        return;
                    }
                }

                // The default is -536870912, so a first refill at counter 100 sees delta 536871012
                // and clears any cooldown.
                int lastTick = lastRefillTick.getOrDefault(playerId, -0x20000000);
                int cooldown = AutoRefillConfig.cooldownTicks();
                int delta = serverTickCounter - lastTick;
                if (delta < cooldown) {
                    debugRefillReject(playerId, playerName, "cooldown_active", "delta=" + delta + ", cooldown=" + cooldown);
                    return;
                }

                // The claimed item must have been in the player's selected slot within the recent
                // tick window.
                if (!matchesRecentHistory(playerId, slot, lastItemId, reqClientLastNbt)) {
                    debugRefillReject(playerId, playerName, "history_window_mismatch", "slot=" + slot + ", item=" + lastItemId);
                    return;
                }

                // Only main slots 9–35 are searched, so a refill never empties another hotbar
                // slot.
                int candidateSlot = findBestRefillCandidate(player, lastItemId, reqClientLastNbt);
                if (candidateSlot == -1) {
                    debugRefillReject(playerId, playerName, "no_candidate_found", "item=" + lastItemId);
                    return;
                }

                // The whole candidate stack moves into the target slot and its source slot is
                // emptied.
                class_1799 stackInBag = player.method_31548().method_5438(candidateSlot);
                player.method_31548().method_5447(slot, stackInBag.method_7972());
                player.method_31548().method_5447(candidateSlot, class_1799.field_8037);
                // Sequence and tick are stored only on success, so rejected requests use no
                // cooldown.
                if (reqClientSeq >= 0) {
                    lastAcceptedClientSeq.put(playerId, reqClientSeq);
                }
                lastRefillTick.put(playerId, serverTickCounter);
                player.field_7512.method_34252();
                player.method_31548().method_5431();
                debugRefillAccept(playerId, playerName, slot, lastItemId, candidateSlot);
            });
        });
    }

    /**
     * Keeps max(8, window + 4) entries: a window of 20 keeps 24, a window of 2 keeps 8. With one
     * entry per tick, this spans slightly more than the window.
     */
    private static void appendSnapshot(UUID playerId, RefillSnapshot snapshot) {
        Deque<RefillSnapshot> deque = refillHistory.computeIfAbsent(playerId, id -> new ArrayDeque<>());
        deque.addLast(snapshot);
        int keep = Math.max(8, AutoRefillConfig.windowTicks() + 4);
        while (deque.size() > keep) {
            deque.removeFirst();
        }
    }

    /**
     * Returns false with no history (a player not yet ticked) or a null item. Otherwise it scans
     * snapshots whose age is at most the window (at least 1): at counter 100 with window 5, ticks
     * 95–100. The same-slot filter applies only when requireSameSlot is set.
     */
    private static boolean matchesRecentHistory(UUID playerId, int slot, class_2960 lastItemId, class_2487 lastNbt) {
        Deque<RefillSnapshot> deque = refillHistory.get(playerId);
        if (deque == null || deque.isEmpty() || lastItemId == null) {
            return false;
        }

        int window = Math.max(1, AutoRefillConfig.windowTicks());
        boolean itemMatched = false;
        boolean nbtMatched = false;

        for (RefillSnapshot s : deque) {
            if (serverTickCounter - s.tick > window) {
                continue;
            }
            if (AutoRefillConfig.requireSameSlot() && s.selectedSlot != slot) {
                continue;
            }
            if (s.itemId == null) {
                continue;
            }
            if (!s.itemId.equals(lastItemId)) {
                continue;
            }
            itemMatched = true;
            // An NBT match only ends the scan early; whatever branch follows, a true result needs
            // just an item match.
            if (lastNbt != null && Objects.equals(s.nbt, lastNbt)) {
                nbtMatched = true;
                break;
            }
        }

        if (!itemMatched) {
            return false;
        }
        if (AutoRefillConfig.preferNbtFirst() && lastNbt != null) {
            return nbtMatched || itemMatched;
        }
        return true;
    }

    /**
     * With preferNbtFirst and known NBT, the first main slot whose NBT matches wins. Otherwise, or
     * when none matches, the first main slot with the same item id wins regardless of NBT.
     */
    private static int findBestRefillCandidate(class_3222 player, class_2960 lastItemId, class_2487 lastNbt) {
        if (AutoRefillConfig.preferNbtFirst() && lastNbt != null) {
            int exactNbt = findCandidate(player, lastItemId, lastNbt, true);
            if (exactNbt != -1) {
                return exactNbt;
            }
        }
        return findCandidate(player, lastItemId, lastNbt, false);
    }

    /**
     * Scans slots 0–35, skipping the target and settled hotbar slots, and returns at once on equal
     * NBT. Otherwise, when both stacks are damageable, the smallest damage gap wins, with ties
     * going to the earlier slot. For desired damage 10, damage 40 in slot 12 and 15 in slot 20
     * give gaps 30 and 5, so slot 20 wins.
     */
    private static int findRestoreCandidateLive(class_3222 player, int targetHotbarSlot, class_1799 desired, boolean[] fixedHotbar) {
        int best = -1;
        int minDamageDifference = Integer.MAX_VALUE;

        for (int s = 0; s < 36; s++) {
            if (s == targetHotbarSlot) {
                continue;
            }
            if (s >= 0 && s < 9 && fixedHotbar != null && fixedHotbar[s]) {
                continue;
            }
            class_1799 candidate = player.method_31548().method_5438(s);
            if (candidate.method_7960()) {
                continue;
            }
            if (!candidate.method_31574(desired.method_7909())) {
                continue;
            }
            if (Objects.equals(candidate.method_7969(), desired.method_7969())) {
                return s;
            }
            // Without an exact NBT match, prefer the closest durability
            if (candidate.method_7963() && desired.method_7963()) {
                int diff = Math.abs(candidate.method_7919() - desired.method_7919());
                if (diff < minDamageDifference) {
                    minDamageDifference = diff;
                    best = s;
                }
            } else if (best == -1) {
                best = s;
            }
        }
        return best;
    }

    /**
     * Three stages for the hotbar stack: top up combinable main stacks, then use the first empty
     * main slot, then drop what remains. For example, 40 items with 50 of the same in slot 10 and
     * a limit of 64 move 14 there, and the other 26 go to the first empty slot.
     */
    private static void moveOrDropFromHotbarSlot(class_3222 player, int hotbarSlot, UUID playerId, String playerName) {
        class_1799 current = player.method_31548().method_5438(hotbarSlot);
        if (current.method_7960()) {
            return;
        }

        class_1799 remain = current.method_7972();
        for (int j = 9; j < 36 && !remain.method_7960(); j++) {
            class_1799 target = player.method_31548().method_5438(j);
            // Only stacks that class_1799.method_31577 accepts together with the remainder are
            // topped up; empty slots wait for the second stage.
            if (target.method_7960() || !class_1799.method_31577(target, remain)) {
                continue;
            }
            int room = target.method_7914() - target.method_7947();
            if (room <= 0) {
                continue;
            }
            int move = Math.min(room, remain.method_7947());
            target.method_7933(move);
            remain.method_7934(move);
            // The grown stack is written back into slot j after its count changes.
            player.method_31548().method_5447(j, target);
        }

        if (!remain.method_7960()) {
            for (int j = 9; j < 36; j++) {
                if (player.method_31548().method_5438(j).method_7960()) {
                    player.method_31548().method_5447(j, remain.method_7972());
                    remain = class_1799.field_8037;
                    break;
                }
            }
        }

        if (!remain.method_7960()) {
            // Only what fits nowhere in main inventory is dropped, and the drop is logged with its
            // count.
            player.method_7329(remain.method_7972(), false, true);
            debugRestore(playerId, playerName, "drop from hotbar slot={} item={} count={}",
                    hotbarSlot, class_7923.field_41178.method_10221(remain.method_7909()), remain.method_7947());
        }

        // The hotbar slot is emptied last, after its contents have been placed or dropped.
        player.method_31548().method_5447(hotbarSlot, class_1799.field_8037);
    }

    /**
     * Returns the first main slot (9–35) whose registry id equals lastItemId, with equal NBT when
     * requireNbt is set (null equals null), or -1 if none.
     */
    private static int findCandidate(class_3222 player, class_2960 lastItemId, class_2487 lastNbt, boolean requireNbt) {
        for (int j = 9; j < 36; j++) {
            class_1799 stackInBag = player.method_31548().method_5438(j);
            if (stackInBag.method_7960()) {
                continue;
            }
            if (!class_7923.field_41178.method_10221(stackInBag.method_7909()).equals(lastItemId)) {
                continue;
            }
            if (requireNbt && !Objects.equals(stackInBag.method_7969(), lastNbt)) {
                continue;
            }
            return j;
        }
        return -1;
    }
}
