// Stand-in for Minecraft's MinecraftServer: its player list, world folder and profile cache, an
// output for the lines sent to the console and players, and an Executor whose tasks run on the
// server thread when runTasks() is called from the tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements Executor {
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ServerLevel overworld = new ServerLevel(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Path worldDir;
    private final BiConsumer<String, String> output;

    /** output receives (recipient, text) for every line sent to the console or a player. */
    public MinecraftServer(Path worldDir, BiConsumer<String, String> output) {
        this.worldDir = worldDir;
        this.output = output;
    }

    /** getPlayerList() */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getWorldPath(LevelResource) */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** getProfileCache() */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public void print(String recipient, String text) {
        output.accept(recipient, text);
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }
}
