/*
 * Calls the config, preference, preset and refill-request code directly rather than through the
 * launcher. All tests share one static temporary game directory: @BeforeAll points the game.dir
 * property at it and seeds the player preference file with good and bad entries for PLAYER. Each
 * test writes its input file, calls load, then checks the parsed values and what was written back.
 * The last test builds a one-player server, sends refill packets through the networking stub, and
 * reads the verdicts from captured debug output.
 */
package com.evratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the jobs, called directly: config parsing, preference files, preset NBT and refill rejections. */
class RulesTest {
    /**
     * Fixed so the seeded file's keys can name this player.
     */
    private static final UUID PLAYER = UUID.fromString("00000000-0000-0000-0000-000000000001");

    @TempDir
    static Path dir;

    @BeforeAll
    static void gameDir() throws Exception {
        // Set before any load call so the files read and written below sit under the shared
        // temporary directory.
        System.setProperty("game.dir", dir.toString());
        Files.createDirectories(dir.resolve("config"));
        // Expected on load: off reads false, " whitelist " is trimmed to WHITELIST and the list
        // keeps only minecraft:apple; the not-a-uuid and color lines are gone after the next save.
        Files.writeString(dir.resolve("config/evratra-player-refill-prefs.properties"), PLAYER + ".enabled=off\n" + PLAYER
                + ".mode= whitelist \n" + PLAYER + ".blacklist=minecraft:apple, Bad Id ,,\nnot-a-uuid.enabled=false\n" + PLAYER + ".color=red\n");
    }

    private static void write(String name, String text) throws Exception {
        Files.writeString(dir.resolve("config/" + name), text);
    }

    private static String read(String name) {
        return GameRun.read(dir.resolve("config/" + name));
    }

    private static class_1799 item(String id, int count) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(id)), count);
    }

    @Test
    void autoRefillConfigFallsBackOnBadValues() throws Exception {
        // Expected: " 7 " trims to 7, abc falls back to 2, OFF reads false, maybe and 1 read true,
        // and the missing requireSameSlot is true; the file is then rewritten with these settled
        // values.
        write("evratra-auto-refill.properties", "windowTicks= 7 \ncooldownTicks=abc\npreferNbtFirst=OFF\nrequireClientUseSignal=maybe\ndebugRefillLogging=1\n");
        AutoRefillConfig.load();
        assertEquals(7, AutoRefillConfig.windowTicks());
        assertEquals(2, AutoRefillConfig.cooldownTicks());
        assertFalse(AutoRefillConfig.preferNbtFirst());
        assertTrue(AutoRefillConfig.requireClientUseSignal() && AutoRefillConfig.debugRefillLogging() && AutoRefillConfig.requireSameSlot());
        String file = read("evratra-auto-refill.properties");
        assertTrue(file.contains("cooldownTicks=2") && file.contains("requireSameSlot=true") && file.contains("debugRefillLogging=true"), file);
    }

    @Test
    void clientPreferencesDropBadTokensAndRoundTrip() throws Exception {
        // Empty tokens and Bad Id are dropped and bare dirt gains the minecraft namespace, leaving
        // stone and dirt.
        write("evratra-client-refill-prefs.properties", "enabled=no\nmode= whitelist \nblacklist=minecraft:stone,,Bad Id,dirt,\n");
        ClientRefillPreferences.load();
        assertFalse(ClientRefillPreferences.enabled());
        assertEquals(ClientRefillPreferences.FilterMode.WHITELIST, ClientRefillPreferences.mode());
        Set<class_2960> expected = Set.of(class_2960.method_12829("minecraft:stone"), class_2960.method_12829("minecraft:dirt"));
        assertEquals(expected, ClientRefillPreferences.blacklist());
        // A null mode comes back as BLACKLIST after save and load, with the blacklist kept.
        ClientRefillPreferences.setMode(null);
        ClientRefillPreferences.save();
        ClientRefillPreferences.load();
        assertEquals(ClientRefillPreferences.FilterMode.BLACKLIST, ClientRefillPreferences.mode());
        assertEquals(expected, ClientRefillPreferences.blacklist());

        // off reads false and sometimes true; the missing showChunks and showLight default to
        // true, and load writes showLight back.
        write("evratra-client-hud-prefs.properties", "showFps=off\nshowTime=sometimes\n");
        ClientHudPreferences.load();
        assertFalse(ClientHudPreferences.showFps());
        assertTrue(ClientHudPreferences.showTime() && ClientHudPreferences.showChunks());
        assertTrue(read("evratra-client-hud-prefs.properties").contains("showLight=true"));
    }

    @Test
    void playerPreferencesLoadPerUuidAndSaveEveryPlayer() {
        PlayerRefillPreferencesStore.Preferences pref = PlayerRefillPreferencesStore.get(PLAYER);
        assertFalse(pref.isEnabled());
        assertEquals(PlayerRefillPreferencesStore.FilterMode.WHITELIST, pref.mode());
        assertEquals(Set.of(class_2960.method_12829("minecraft:apple")), pref.blacklist());
        UUID other = UUID.randomUUID();
        // Saving one player rewrites the whole file: the new player's null mode becomes BLACKLIST,
        // PLAYER's entries are kept, and unparseable keys and unknown fields are dropped.
        PlayerRefillPreferencesStore.update(other, true, null, Set.of(class_2960.method_12829("minecraft:stone")));
        String file = read("evratra-player-refill-prefs.properties");
        assertTrue(file.contains(other + ".mode=BLACKLIST") && file.contains(PLAYER + ".mode=WHITELIST"), file);
        assertFalse(file.contains("not-a-uuid") || file.contains("color"), file);
    }

    @Test
    void hotbarPresetsSurviveNbtWithNineSlots() {
        HotbarPersistentState state = new HotbarPersistentState();
        // Nine empty stacks with slots 0 and 4 filled; 100 stone is over the stack limit and is
        // expected back as 64.
        class_2371<class_1799> list = class_2371.method_10213(9, class_1799.field_8037);
        list.set(0, item("stone", 100));
        class_1799 sword = item("diamond_sword", 1);
        class_2487 tag = new class_2487();
        tag.method_10569("Damage", 42);
        sword.method_7980(tag);
        list.set(4, sword);
        state.presets.put("player#preset_1", list);
        // After the presets are written, a hand-made list is added under key odd to check how bad
        // entries are read.
        class_2487 nbt = state.method_75(new class_2487());
        class_2499 odd = new class_2499();
        // Ten entries: an unknown id, bread, seven blank ids and apple tenth. Reading keeps nine,
        // so apple is cut, the unknown id becomes empty and bread with Count 0 comes back as one
        // bread.
        for (String id : new String[] {"minecraft:nope", "minecraft:bread", "", "", "", "", "", "", "", "minecraft:apple"}) {
            class_2487 stack = new class_2487();
            stack.method_10582("id", id);
            odd.add(stack);
        }
        odd.method_10602(1).method_10569("Count", 0);
        nbt.method_10566("odd", odd);

        HotbarPersistentState read = HotbarPersistentState.readNbt(nbt);
        class_2371<class_1799> back = read.presets.get("player#preset_1");
        assertEquals(9, back.size());
        assertEquals(64, back.get(0).method_7947());
        // The Damage tag survives the round trip unchanged.
        assertEquals(tag, back.get(4).method_7969());
        assertTrue(back.get(8).method_7960());
        class_2371<class_1799> oddBack = read.presets.get("odd");
        assertEquals(9, oddBack.size());
        assertTrue(oddBack.get(0).method_7960());
        assertEquals("minecraft:bread x1", oddBack.get(1).toString());
    }

    private static void request(MinecraftServer server, int slot, String item, int seq) {
        // Field order is slot, item id, sequence number, two true flags and a null; the server
        // receiver reads them in this order.
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(slot);
        buf.method_10812(class_2960.method_12829(item));
        buf.method_10804(seq);
        buf.writeBoolean(true);
        buf.writeBoolean(true);
        buf.method_10794(null);
        // The networking stub hands the packet straight to the server's one player; a server tick
        // follows each request.
        ServerPlayNetworking.receive(server, InventoryNetworking.AUTO_REFILL_ID, buf);
        server.tick();
    }

    @Test
    void serverRejectsBadRefillRequests() throws Exception {
        // Cooldown of 5 ticks and debug logging, so every verdict is printed to the captured
        // System.out.
        write("evratra-auto-refill.properties", "cooldownTicks=5\ndebugRefillLogging=true\n");
        AutoRefillConfig.load();
        InventoryNetworking.registerServerReceivers();
        class_1661 inventory = new class_1661();
        MinecraftServer server = new MinecraftServer(dir.resolve("world"), inventory, UUID.randomUUID(), "Tester");
        inventory.method_5447(20, item("bread", 5));
        PrintStream old = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Restored in finally so a throwing request does not leave later output swallowed.
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            // Slot 9 gives invalid_slot; slot 0 next gives history_window_mismatch, as the server
            // has not yet seen bread there.
            request(server, 9, "minecraft:bread", 1);
            request(server, 0, "minecraft:bread", 1);
            // The tick lets the server see bread in slot 0; a request while it is still there
            // gives target_not_empty.
            inventory.method_5447(0, item("bread", 1));
            server.tick();
            request(server, 0, "minecraft:bread", 1);
            // Slot 0 emptied after holding bread gives ACCEPT.
            inventory.method_5447(0, class_1799.field_8037);
            request(server, 0, "minecraft:bread", 1);
            // Sequence 1 again gives replay_or_duplicate_seq, and sequence 2, within the 5-tick
            // cooldown, gives cooldown_active.
            inventory.method_5447(21, item("bread", 3));
            inventory.method_5447(0, class_1799.field_8037);
            request(server, 0, "minecraft:bread", 1);
            request(server, 0, "minecraft:bread", 2);
        } finally {
            System.setOut(old);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        String[] reasons = {"invalid_slot", "history_window_mismatch", "target_not_empty", "ACCEPT", "replay_or_duplicate_seq", "cooldown_active"};
        int at = 0;
        for (String reason : reasons) {
            // Searching on from the last hit checks that the reasons appear in this order, not
            // only that each appears.
            at = text.indexOf(reason, at);
            assertTrue(at >= 0, reason + " in " + text);
        }
        // Neither later rejection touched slot 21 or slot 0.
        assertEquals("minecraft:bread x3", inventory.method_5438(21).toString());
        assertTrue(inventory.method_5438(0).method_7960());
        assertNull(inventory.method_5438(20).method_7969());
    }
}
