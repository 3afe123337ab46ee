// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the player's side of the game, its
// input, its task queue, and the frame drawn each tick.
package net.minecraft;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Queue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static class_310 instance;

    public final PrintStream out;
    /** player, currentScreen, options, textRenderer, worldRenderer, world */
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_761 field_1769;
    public class_638 field_1687;
    /** The integrated server the client is connected to. */
    public MinecraftServer server;
    private class_634 networkHandler;
    private final class_1041 window = new class_1041();
    private final class_329 inGameHud = new class_329(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Deque<Long> frameTimes = new ArrayDeque<>();
    private int currentFps;
    public int mouseX;
    public int mouseY;

    public class_310(PrintStream out) {
        this.out = out;
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: the old screen is told it was removed, the new one is laid out. */
    public void method_1507(class_437 screen) {
        if (field_1755 == null && screen == null) return;
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
        out.println("[screen] " + (screen == null ? "none" : screen.getTitle().getString()));
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** getNetworkHandler: null when not connected. */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** getCurrentFps: the frames drawn in the last second. */
    public int method_47599() {
        return currentFps;
    }

    /** Runs the task on the client thread, at the end of the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: the inventory key, END_CLIENT_TICK, the queued tasks, the world's clock, then a frame. */
    public void tick() {
        while (field_1690.field_1822.method_1436()) {
            method_1507(new class_465<>(field_1724.field_7512, class_2561.method_43470("Inventory")));
        }
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(this));
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        if (field_1687 != null) field_1687.timeOfDay++;
        long now = System.nanoTime();
        frameTimes.add(now);
        while (now - frameTimes.peekFirst() > 1_000_000_000L) frameTimes.pollFirst();
        currentFps = frameTimes.size();
        render();
    }

    /** Draws one frame: the HUD, then the open screen. */
    public class_332 render() {
        class_332 context = new class_332();
        inGameHud.method_1753(context, new class_9779() { });
        if (field_1755 != null) field_1755.method_25394(context, mouseX, mouseY, 0f);
        return context;
    }

    /** Joins the server's world as its player. */
    public void join(MinecraftServer server) {
        this.server = server;
        class_3222 serverPlayer = server.method_3760().method_14571().get(0);
        networkHandler = new class_634();
        field_1724 = new class_746(serverPlayer.method_31548(), serverPlayer.field_7512);
        field_1687 = new class_638();
        field_1769 = new class_761();
        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(networkHandler, ClientPlayNetworking::send, this));
    }

    public void disconnect() {
        method_1507(null);
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(networkHandler, this));
        networkHandler = null;
        field_1724 = null;
        field_1687 = null;
        field_1769 = null;
    }

    /** A key goes down or up: an open screen takes presses; key bindings count presses only with no screen; F1 hides the HUD. */
    public void key(int code, boolean down) {
        boolean inWorld = field_1755 == null;
        window.setKeyDown(code, down);
        if (down && !inWorld) field_1755.keyPressed(code);
        if (down && inWorld && code == org.lwjgl.glfw.GLFW.GLFW_KEY_F1) field_1690.field_1842 = !field_1690.field_1842;
        class_304.onKey(class_3675.class_307.field_1668, code, down, inWorld);
    }

    /** A mouse button (0 attack, 1 use) goes down or up in the world. */
    public void mouseButton(int button, boolean down) {
        class_304.onKey(class_3675.class_307.field_1672, button, down, field_1755 == null);
    }
}
