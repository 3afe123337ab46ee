/*
 * Drives the client side through GameRun with scripted console commands and checks the printed
 * text: the key-binding list, the draw commands of single frames, action-bar messages, inventory
 * dumps and the preference files left behind. Each test gets a fresh game directory from @TempDir,
 * so every preference starts at its default. The frame helper cuts one render's draw commands out
 * of the whole output, and most checks match exact coordinates and colours in it.
 */
package com.evratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7-10 and 13, and the HUD's colour and corner rules, played through the launcher. */
class ClientJobsTest {
    @TempDir
    Path dir;

    /** The frame printed by the n-th render command (0 first). */
    private static String frame(String out, int n) {
        // Each render echo starts a new piece, so piece 0 is everything before the first render
        // and frame n is piece n+1; asking for more frames than were rendered throws
        // ArrayIndexOutOfBoundsException.
        String[] frames = out.split("> render\n");
        String frame = frames[n + 1];
        // Cuts at the next command echo and drops the newline before it; the last frame runs to
        // the end of output. Example: "> render\nA\n> key MINUS\n> render\nB" gives "A" for n 0
        // and "B" for n 1.
        return frame.contains("\n> ") ? frame.substring(0, frame.indexOf("\n> ")) : frame;
    }

    @Test
    void keyBindingsCarryTheirEnglishNames() throws Exception {
        String out = GameRun.play(dir, "keys");
        for (String line : new String[] {"Evratra HUD / Toggle HUD: MINUS", "Evratra HUD / Move HUD to Next Corner: EQUAL",
                "Evratra HUD / HUD Settings: H", "Evratra Inventory / Save Hotbar: F6", "Evratra Inventory / Restore Hotbar: F7",
                "Evratra Inventory / Hotbar Presets: B", "Evratra Inventory / Auto Refill Settings: O"}) {
            // The trailing newline makes the key name match exactly rather than as a prefix.
            assertTrue(out.contains(line + "\n"), line);
        }
    }

    @Test
    void hudShowsEachLineRightAlignedAndTogglesAndMoves() throws Exception {
        // Time 13500 is expected to read 19:30, which fits 06:00 at time 0 and 1000 ticks an hour:
        // 13.5 hours after 06:00.
        String out = GameRun.play(dir, "light 15 0", "time 13500", "render", "key MINUS", "render", "key MINUS", "time 6000",
                "light 15 4", "render", "key EQUAL", "render", "key F1", "render");
        String frame = frame(out, 0);
        // The expected x values end every line at 422 at 6 pixels a character: "Chunks: 197/289"
        // is 15 characters, 332 + 90 = 422, and "Time: " at 356 plus 36 puts "19:30" at 392.
        assertTrue(frame.contains("text 332 16 #FFFFFF \"Chunks: 197/289\""), frame);
        // The light line is drawn in three pieces so only the block value is coloured: 0 in red
        // here, 4 in green in frame 2.
        assertTrue(frame.contains("text 260 27 #FFFFFF \"Light: 15 (15 sky, \"") && frame.contains("text 374 27 #FF0000 \"0 block\"")
                && frame.contains("text 416 27 #FFFFFF \")\""), frame);
        assertTrue(frame.contains("text 356 38 #FFFFFF \"Time: \"") && frame.contains("text 392 38 #55AAFF \"19:30\""), frame);
        assertFalse(frame(out, 1).contains("FPS: "), frame(out, 1));
        frame = frame(out, 2);
        assertTrue(frame.contains("#00FF00 \"4 block\"") && frame.contains("#FFFFFF \"12:00\""), frame);
        // The first EQUAL moves the HUD from the top-right default to bottom right; F1 then hides
        // it altogether in frame 4.
        assertTrue(out.contains("[action bar] HUD position: Bottom Right"), out);
        assertTrue(frame(out, 3).contains("text 386 191 #FFFFFF \"FPS: \""), frame(out, 3));
        assertFalse(frame(out, 4).contains("FPS"), frame(out, 4));
    }

    @Test
    void hudColourAndCornerRules() throws Exception {
        String out = GameRun.play(dir, "tick 5", "render", "tick 40", "render", "tick 80", "render", "time 11000", "render",
                "time 23500", "render", "key EQUAL", "key EQUAL", "render", "key EQUAL", "render", "key EQUAL");
        // Finds the first text whose quoted value is digits only, the FPS number: the chunks text
        // has a slash, the time a colon.
        Pattern fps = Pattern.compile("text \\d+ \\d+ #(\\w{6}) \"(\\d+)\"");
        for (int n = 0; n < 3; n++) {
            Matcher m = fps.matcher(frame(out, n));
            assertTrue(m.find(), frame(out, n));
            int value = Integer.parseInt(m.group(2));
            // Expected colour: 60 or more green, 30 to 59 yellow, under 30 red.
            assertEquals(value >= 60 ? "00FF00" : value >= 30 ? "FFFF00" : "FF0000", m.group(1), "FPS " + value);
        }
        // 23500 wraps past midnight to 05:30; both times are orange, unlike 19:30 in blue and
        // 12:00 in white.
        assertTrue(frame(out, 3).contains("#FFAA00 \"17:00\""), frame(out, 3));
        assertTrue(frame(out, 4).contains("#FFAA00 \"05:30\""), frame(out, 4));
        // Corners cycle top right, bottom right, bottom left (5, 191), top left (5, 5), and a
        // fourth EQUAL wraps back to top right.
        assertTrue(frame(out, 5).contains("text 5 191 #FFFFFF \"FPS: \""), frame(out, 5));
        assertTrue(frame(out, 6).contains("text 5 5 #FFFFFF \"FPS: \""), frame(out, 6));
        assertTrue(GameRun.after(out, "key EQUAL").contains("HUD position: Top Right"), out);
    }

    @Test
    void hudSettingsSaveAndCancel() throws Exception {
        // The click at 200 60 turns FPS off and 150 180 saves; the second visit toggles FPS again
        // and leaves by 270 180, and frame 2 shows that change was discarded.
        String out = GameRun.play(dir, "key H", "click 200 60", "render", "click 150 180", "tick", "render",
                "key H", "click 200 60", "click 270 180", "render");
        assertTrue(frame(out, 0).contains("#FFFFFF \"FPS: \" #FF5555 \"OFF\""), frame(out, 0));
        assertTrue(out.contains("[action bar] HUD settings saved"), out);
        assertFalse(frame(out, 1).contains("FPS: "), frame(out, 1));
        assertFalse(frame(out, 2).contains("FPS: "), frame(out, 2));
        String file = GameRun.read(dir.resolve("config/evratra-client-hud-prefs.properties"));
        assertTrue(file.contains("showFps=false") && file.contains("showTime=true"), file);
    }

    @Test
    void refillSettingsScreenMarksSearchesScrollsAndSaves() throws Exception {
        // Bread in slot 0 and stone in slot 9 fill the first two cells; the click at 110 150 marks
        // bread and the hover at 130 150 lands on stone.
        String out = GameRun.play(dir, "give 0 bread 1", "give 9 stone 4", "key O", "click 110 150", "move 130 150", "render",
                "click 270 34", "scroll 150 150 -1", "render", "click 200 100", "type sword", "render", "click 150 195", "tick",
                "key O", "click 110 150", "click 270 195", "tick");
        String frame = frame(out, 0);
        assertTrue(frame.contains("fill 105 144 121 160 #66FF0000") && frame.contains("\"Marked items: 1\""), frame);
        assertTrue(frame.contains("tooltip 142 138 #FFFFFF \"Stone\""), frame);
        frame = frame(out, 1);
        assertTrue(frame.contains("\"Items: All\"") && frame.contains("item 105 144 #FFFFFF \"minecraft:iron_ingot x1\""), frame);
        frame = frame(out, 2);
        // Typing sword leaves four sword items; split pieces minus one counts the matches.
        assertEquals(4, frame.split("_sword x1").length - 1, frame);
        assertFalse(frame.contains("144 #FFFFFF \"minecraft:bread"), frame);
        assertTrue(out.contains("[action bar] Auto refill settings saved"), out);
        String file = GameRun.read(dir.resolve("config/evratra-client-refill-prefs.properties"));
        // Colons are stored escaped as \:, and the trailing newline shows bread is the only entry
        // even after the second, discarded visit.
        assertTrue(file.contains("blacklist=minecraft\\:bread\n"), file);
        assertTrue(GameRun.read(dir.resolve("config/evratra-player-refill-prefs.properties")).contains("blacklist=minecraft\\:bread\n"));
    }

    @Test
    void fastMoveWithShiftOrAltDrag() throws Exception {
        // Shift-dragging across slots 9 to 12, 18 pixels apart from x 140, moves all four stacks
        // to the hotbar, cobblestone merging 10 + 20 + 30 = 60.
        String out = GameRun.play(dir, "give 9 cobblestone 10", "give 10 cobblestone 20", "give 11 cobblestone 30", "give 12 dirt 5",
                "key E", "hold LEFT_SHIFT", "click 140 128", "drag 158 128", "drag 176 128", "drag 194 128", "release 194 128",
                "unhold LEFT_SHIFT", "inv", "key ESCAPE",
                "give 0 air", "give 1 air", "give 9 cobblestone 10", "give 10 cobblestone 20", "give 11 cobblestone 30", "give 12 dirt 5",
                "key E", "hold LEFT_ALT", "click 140 128", "render", "drag 158 128", "drag 176 128", "drag 194 128",
                "release 194 128", "unhold LEFT_ALT", "render", "inv", "key ESCAPE", "inv");
        String inv = out.substring(out.indexOf("> inv"), out.indexOf("> key ESCAPE"));
        assertTrue(inv.contains("0=minecraft:cobblestone x60 1=minecraft:dirt x5 2=empty") && inv.contains("main:\n"), inv);
        String frame = frame(out, 0);
        // With Alt held, pressing on cobblestone highlights the other cobblestone cells at 151 and
        // 169 but not the dirt cell at 187.
        assertTrue(frame.contains("fill 151 121 167 137 #80AAAAFF") && frame.contains("fill 169 121 185 137 #80AAAAFF"), frame);
        assertFalse(frame.contains("fill 187 121 203 137 #80AAAAFF"), frame);
        assertFalse(frame(out, 1).contains("#80AAAAFF"), frame(out, 1));
        inv = out.substring(out.lastIndexOf("> inv"));
        // Alt moved only cobblestone, so dirt stays in slot 12.
        assertTrue(inv.contains("0=minecraft:cobblestone x60 1=empty") && inv.contains("12=minecraft:dirt x5"), inv);
    }
}
