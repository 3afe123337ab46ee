/*
 * Plays whole scenarios through GameRun, a fresh game directory per test, and checks action-bar
 * text, debug refill lines, inventory dumps and files under config and world. withConfig seeds the
 * auto-refill config before launch and returns the directory so it can be passed straight to play.
 * Some tests use the restart command or call play twice on one directory to show state surviving a
 * new launch.
 */
package com.evratra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1-6, 11 and 12, each played through the launcher as a player would. */
class ServerJobsTest {
    @TempDir
    Path dir;

    private Path withConfig(Path gameDir, String text) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/evratra-auto-refill.properties"), text);
        return gameDir;
    }

    @Test
    void refillConfigIsClampedAndRewrittenAtStart() throws Exception {
        // Expected rewrite: 25 is clamped to 10, -3 to 0, yes reads true and the unknown key is
        // dropped; one tick of startup also creates the three preference files.
        withConfig(dir, "windowTicks=25\ncooldownTicks=-3\nrequireSameSlot=yes\nunknownKey=1\n");
        GameRun.play(dir, "tick");
        String file = GameRun.read(dir.resolve("config/evratra-auto-refill.properties"));
        assertTrue(file.contains("windowTicks=10") && file.contains("cooldownTicks=0") && file.contains("requireSameSlot=true"), file);
        assertFalse(file.contains("unknownKey"), file);
        for (String name : new String[] {"client-hud-prefs", "client-refill-prefs", "player-refill-prefs"}) {
            assertTrue(Files.exists(dir.resolve("config/evratra-" + name + ".properties")), name);
        }
    }

    @Test
    void savedPresetOutlivesRestartAndQuit() throws Exception {
        // F6 saves, restart reloads within the run, and F7 fills slot 0 with the 32 stone from
        // slot 20; the second play is a fresh launch reading evratra_hotbars.dat.
        String out = GameRun.play(dir, "give 0 stone 32", "key F6", "restart", "give 0 air", "give 20 stone 32", "key F7", "inv");
        assertTrue(out.contains("[action bar] Hotbar saved"), out);
        assertTrue(GameRun.after(out, "inv").contains("0=minecraft:stone x32"), out);
        assertTrue(Files.exists(dir.resolve("world/data/evratra_hotbars.dat")));
        out = GameRun.play(dir, "give 20 stone 32", "key F7", "inv");
        assertTrue(GameRun.after(out, "inv").contains("0=minecraft:stone x32"), out);
    }

    @Test
    void restoreSwapsItemsBackAndClearsSlotsThePresetLeavesEmpty() throws Exception {
        // The preset holds stone 32 in 0, a sword with Damage 100 in 3 (the last give argument)
        // and bread 5 in 8. Then slot 0 gets dirt, slot 3 is cleared, slots 15 and 16 get swords
        // with Damage 900 and 90, and slot 5, empty in the preset, a torch.
        String out = GameRun.play(dir, "give 0 stone 32", "give 3 diamond_sword 1 100", "give 8 bread 5", "key F6",
                "give 0 dirt 1", "give 3 air", "give 20 stone 32", "give 15 diamond_sword 1 900", "give 16 diamond_sword 1 90",
                "give 5 torch 3", "key F7", "inv");
        String inv = GameRun.after(out, "inv");
        // The trailing space stops x32 matching x320; the Damage 90 sword is taken for slot 3
        // while the 900 one stays in 15.
        assertTrue(inv.contains("0=minecraft:stone x32 ") && inv.contains("3=minecraft:diamond_sword x1 {Damage=90}"), inv);
        assertTrue(inv.contains("5=empty") && inv.contains("8=minecraft:bread x5"), inv);
        // Displaced dirt and torch stay in the inventory and nothing is dropped.
        assertTrue(inv.contains("15=minecraft:diamond_sword x1 {Damage=900}") && inv.contains("minecraft:dirt x1")
                && inv.contains("minecraft:torch x3") && inv.contains("dropped: []"), inv);
    }

    @Test
    void presetPanelShowsServerPresetsSavesAndApplies() throws Exception {
        // Preset 1 holds stone only; apple goes in slot 1 afterwards, and the tick lets the
        // server's preset list arrive before render.
        String out = GameRun.play(dir, "give 0 stone 32", "key F6", "give 1 apple 3", "key B", "tick", "render",
                "click 200 78", "click 140 160", "tick", "tick", "render",
                "give 0 air", "give 1 air", "give 20 stone 32", "give 21 apple 3", "click 200 160", "tick", "inv");
        String first = out.substring(out.indexOf("> render"), out.indexOf("> click 200 78"));
        // A * marks presets not yet saved: 2 and 3 at first, and 2 loses it once saved.
        assertTrue(first.contains("\"1\"") && first.contains("\"2*\"") && first.contains("\"3*\""), first);
        assertTrue(first.contains("item 125 104 #FFFFFF \"minecraft:stone x32\"") && !first.contains("104 #FFFFFF \"minecraft:apple"), first);
        // The click at 200 78 selects preset 2 and 140 160 saves into it, so the apple shows in
        // the next cell at 145.
        String second = out.substring(out.indexOf("> click 140 160"), out.indexOf("> give 0 air"));
        assertTrue(second.contains("[action bar] Hotbar saved to preset 2") && second.contains("\"2\"") && second.contains("\"Preset 2\""), second);
        assertTrue(second.contains("item 145 104 #FFFFFF \"minecraft:apple x3\""), second);
        // With the hotbar moved into the main inventory, the click at 200 160 restores preset 2
        // and closes the panel.
        assertTrue(out.contains("[action bar] Hotbar restored from preset 2\n[screen] none"), out);
        String inv = GameRun.after(out, "inv");
        assertTrue(inv.contains("0=minecraft:stone x32") && inv.contains("1=minecraft:apple x3"), inv);
    }

    @Test
    void refillPreferencesReachThePlayersFileOnJoinAndSave() throws Exception {
        // Marks the first cell, bread, and saves; the server's per-player file and the client file
        // must both get it.
        String out = GameRun.play(dir, "give 0 bread 1", "tick", "key O", "click 110 150", "click 110 195", "tick");
        assertTrue(out.contains("[action bar] Auto refill settings saved"), out);
        // The UUID sits between "Player (", 8 characters, and the next closing bracket.
        String uuid = out.substring(out.indexOf("Player (") + 8, out.indexOf(")", out.indexOf("Player (")));
        String file = GameRun.read(dir.resolve("config/evratra-player-refill-prefs.properties"));
        assertTrue(file.contains(uuid + ".blacklist=minecraft\\:bread") && file.contains(uuid + ".mode=BLACKLIST")
                && file.contains(uuid + ".enabled=true"), file);
        assertTrue(GameRun.read(dir.resolve("config/evratra-client-refill-prefs.properties")).contains("blacklist=minecraft\\:bread"));
    }

    @Test
    void usedUpStackIsRefilledFromTheInventory() throws Exception {
        // Using the single bread empties slot 0 and the refill takes the 5 bread from slot 20,
        // which then no longer shows in the dump.
        String out = GameRun.play(withConfig(dir, "debugRefillLogging=true\n"), "give 0 bread 1", "give 20 bread 5", "tick", "use", "tick 2", "inv");
        assertTrue(out.contains("[AutoRefill][ACCEPT]") && out.contains("slot=0 item=minecraft:bread candidateSlot=20"), out);
        String inv = GameRun.after(out, "inv");
        assertTrue(inv.contains("0=minecraft:bread x5") && !inv.contains("20="), inv);
    }

    @Test
    void refillFollowsThePlayersBlacklistAndWhitelist() throws Exception {
        String out = GameRun.play(withConfig(dir, "debugRefillLogging=true\n"), "give 0 bread 1", "give 20 bread 5", "tick", "key O", "click 110 150", "click 110 195",
                "tick", "use", "tick 2", "inv");
        assertTrue(out.contains("reason=item_blacklisted"), out);
        assertTrue(GameRun.after(out, "inv").contains("0=empty"), out);
        // A second game directory under the first; the click at 200 58 switches to whitelist
        // before bread is marked, so bread refills from 20 while apple in slot 1 is refused.
        out = GameRun.play(withConfig(dir.resolve("whitelist"), "debugRefillLogging=true\n"), "give 0 bread 1", "give 1 apple 1",
                "give 20 bread 5", "give 21 apple 4", "tick", "key O", "click 200 58", "click 110 150", "click 110 195", "tick", "use", "tick 2", "select 1", "tick", "use", "tick 2", "inv");
        assertTrue(out.contains("item=minecraft:bread candidateSlot=20") && out.contains("reason=item_not_whitelisted detail=item=minecraft:apple"), out);
        assertTrue(GameRun.after(out, "inv").contains("0=minecraft:bread x5 1=empty"), out);
    }

    @Test
    void noRefillRequestWithInventoryOpenDropKeyHeldOrRightAfterAClickOutside() throws Exception {
        // Three attempts, each with fresh bread in slot 0: inventory open, Q held, and right after
        // a click at 10 10 in the open inventory. No [AutoRefill] line at all means no request
        // reached the server.
        String out = GameRun.play(withConfig(dir, "debugRefillLogging=true\n"), "give 0 bread 1", "give 20 bread 5", "tick", "key E", "use", "tick 3", "key ESCAPE",
                "give 0 bread 1", "tick", "hold Q", "use", "tick 3", "unhold Q",
                "key E", "click 10 10", "key ESCAPE", "give 0 bread 1", "tick", "use", "tick 3", "inv");
        assertFalse(out.contains("[AutoRefill]"), out);
        assertTrue(GameRun.after(out, "inv").contains("0=empty") && GameRun.after(out, "inv").contains("20=minecraft:bread x5"), out);
    }
}
