// Stand-in for the game's start: loads the mods' translations, calls their entrypoints (main, then
// client), starts the integrated server, joins it, and plays the console commands read one a line.
package net.minecraft.client.main;

import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Plays the game from text commands instead of a window. Translations and entrypoints load first,
 * then the integrated server starts. Each command line then becomes key, mouse, inventory or world
 * changes, with tick stepping the client and the server together.
 */
public final class Main {
    private static final String PLAYER_NAME = "Player";
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));

    private Main() {
    }

    public static void run(Path gameDir, List<String> modIds, List<String> mainEntrypoints, List<String> clientEntrypoints,
            BufferedReader commands, PrintStream out) throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        for (String modId : modIds) {
            // Only each mod's en_us.json is read; the game loads language files from every
            // resource pack, vanilla included, for the chosen language.
            try (InputStream in = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                if (in == null) continue;
                new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                        .forEach(e -> class_2561.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        class_310 client = new class_310(out);
        // As the game's bootstrap does, the screen classes load up front: a mixin that cannot apply fails the start.
        Class.forName("net.minecraft.class_465", true, loader);
        for (String name : mainEntrypoints) {
            ((ModInitializer) loader.loadClass(name).getConstructor().newInstance()).onInitialize();
        }
        for (String name : clientEntrypoints) {
            ((ClientModInitializer) loader.loadClass(name).getConstructor().newInstance()).onInitializeClient();
        }
        class_1661 inventory = new class_1661();
        client.join(new MinecraftServer(gameDir.resolve("world"), inventory, PLAYER_ID, PLAYER_NAME));
        out.println("Joined the world as " + PLAYER_NAME + " (" + PLAYER_ID + ")");
        for (String line = commands.readLine(); line != null && !line.trim().equals("quit"); line = commands.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            out.println("> " + line);
            try {
                command(client, inventory, gameDir, line.trim().split("\\s+"), line);
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
        }
        client.disconnect();
        client.server.save();
        out.println("Saved the world and quit");
    }

    private static void command(class_310 client, class_1661 inventory, Path gameDir, String[] a, String line) throws Exception {
        PrintStream out = client.out;
        String name = a[0];
        switch (name) {
            case "tick" -> tick(client, a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "key" -> {
                int code = code(a[1]);
                client.key(code, true);
                tick(client, 1);
                client.key(code, false);
            }
            case "hold", "unhold" -> {
                boolean down = name.equals("hold");
                if (a[1].equals("use") || a[1].equals("attack")) client.mouseButton(a[1].equals("use") ? 1 : 0, down);
                else client.key(code(a[1]), down);
            }
            case "give" -> {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(a[2]));
                if (item == null) throw new IllegalArgumentException("unknown item " + a[2]);
                class_1799 stack = new class_1799(item, a.length > 3 ? Integer.parseInt(a[3]) : 1);
                if (a.length > 4) {
                    class_2487 nbt = new class_2487();
                    nbt.method_10569("Damage", Integer.parseInt(a[4]));
                    stack.method_7980(nbt);
                }
                inventory.method_5447(Integer.parseInt(a[1]), stack);
            }
            case "select" -> inventory.field_7545 = Integer.parseInt(a[1]);
            case "use" -> {
                client.mouseButton(1, true);
                class_1799 held = inventory.method_5438(inventory.field_7545);
                // The held stack loses one item here directly, whatever the item is; the game
                // leaves it to the item's own use logic whether and how much to consume.
                held.method_7934(1);
                if (held.method_7960()) inventory.method_5447(inventory.field_7545, class_1799.field_8037);
                tick(client, 1);
                client.mouseButton(1, false);
            }
            case "inv" -> {
                StringBuilder sb = new StringBuilder("hotbar:");
                for (int i = 0; i < 9; i++) sb.append(" ").append(i).append("=").append(inventory.method_5438(i));
                out.println(sb.append(" (selected ").append(inventory.field_7545).append(")"));
                sb = new StringBuilder("main:");
                for (int i = 9; i < 36; i++) if (!inventory.method_5438(i).method_7960()) sb.append(" ").append(i).append("=").append(inventory.method_5438(i));
                out.println(sb);
                out.println("offhand: " + inventory.method_5438(40));
                out.println("cursor: " + client.field_1724.field_7512.method_34255());
                out.println("dropped: " + client.server.method_30002().droppedItems);
            }
            case "click", "drag", "release", "scroll" -> {
                int x = Integer.parseInt(a[1]);
                int y = Integer.parseInt(a[2]);
                int dx = x - client.mouseX;
                int dy = y - client.mouseY;
                client.mouseX = x;
                client.mouseY = y;
                int button = a.length > 3 && !name.equals("scroll") ? Integer.parseInt(a[3]) : 0;
                if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
                switch (name) {
                    case "click" -> client.field_1755.method_25402(x, y, button);
                    case "drag" -> client.field_1755.method_25403(x, y, button, dx, dy);
                    case "release" -> client.field_1755.method_25406(x, y, button);
                    default -> client.field_1755.method_25401(x, y, Double.parseDouble(a[3]));
                }
            }
            case "move" -> {
                client.mouseX = Integer.parseInt(a[1]);
                client.mouseY = Integer.parseInt(a[2]);
            }
            case "type" -> {
                if (client.field_1755 != null) client.field_1755.charTyped(line.trim().substring(5));
            }
            case "render" -> {
                out.println("frame:");
                client.render().lines().forEach(l -> out.println("  " + l));
            }
            case "screenshot" -> {
                Path file = gameDir.resolve(a[1]);
                client.render().writePng(file, client.method_22683().method_4486(), client.method_22683().method_4502());
                out.println("wrote " + file);
            }
            case "time" -> client.field_1687.timeOfDay = Long.parseLong(a[1]);
            case "light" -> {
                client.field_1687.skyLight = Integer.parseInt(a[1]);
                client.field_1687.blockLight = Integer.parseInt(a[2]);
            }
            case "keys" -> KeyBindingHelper.MOD_KEYS.forEach(k -> out.println(k.describe()));
            case "restart" -> {
                client.disconnect();
                client.server.save();
                client.join(new MinecraftServer(gameDir.resolve("world"), inventory, PLAYER_ID, PLAYER_NAME));
                out.println("Restarted the server and joined again");
            }
            default -> out.println("unknown command: " + name);
        }
    }

    private static int code(String keyName) {
        int code = class_3675.keyCode(keyName.toUpperCase());
        if (code < 0) throw new IllegalArgumentException("unknown key " + keyName);
        return code;
    }

    private static void tick(class_310 client, int n) {
        for (int i = 0; i < n; i++) {
            // Client and server tick in turn on this one thread, while the game runs the
            // integrated server on a thread of its own.
            client.tick();
            client.server.tick();
        }
    }
}
