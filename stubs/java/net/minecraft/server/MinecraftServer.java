// Stand-in for Minecraft's integrated server: one world, one player, a task queue and the tick hooks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1661;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path worldDir, class_1661 inventory, UUID playerId, String playerName) {
        this.overworld = new class_3218(worldDir.resolve("data"));
        playerManager.method_14571().add(new class_3222(overworld, playerId, playerName, inventory));
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return overworld;
    }

    /** Runs the task on the server thread, at the start of the next server tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick: the queued tasks, then END_SERVER_TICK. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
    }

    public void save() {
        overworld.method_17983().method_125();
    }
}
