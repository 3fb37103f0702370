package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hu.sellalix.codex.logic.DataSyncScheduler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.CodexApi;
import standin.StandInServer;

/**
 * The stand-in server in the test's working directory (its server folder), started on the built
 * mod jar as the README's start command does; the test drives its console and ticks.
 */
final class Host {
    static final Path CONFIG = Paths.get("config", "codex", "config.toml");
    static final Path CACHE = Paths.get("config", "codex", "sync_cache.json");
    static final Path UPLOADS = Paths.get("uploads");
    static final String KEY = "test-key";

    final List<String> out = new CopyOnWriteArrayList<>();
    final StandInServer server = new StandInServer(out::add);

    /** A server on a fresh folder. */
    static Host fresh() throws Exception {
        for (String dir : List.of("config", "world", "players", "uploads")) {
            if (Files.exists(Paths.get(dir))) {
                try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
        return start();
    }

    /** A server on the folder as the last one left it, once its version check passed. */
    static Host started() throws Exception {
        Host host = start();
        host.await(() -> DataSyncScheduler.versionStatusReason.startsWith("OK"));
        return host;
    }

    /** A server on the folder as the last one left it. */
    static Host start() throws Exception {
        Host host = new Host();
        host.server.start(Paths.get(System.getProperty("codex.jar")));
        return host;
    }

    /** Writes the config file before a start or a reload. */
    static void config(String prefix, String apiUrl, String apiKey, int interval, boolean onLogout, boolean periodic) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "[COMMON]\nprefix = \"" + prefix + "\"\n[\"API Settings\"]\napiUrl = \"" + apiUrl
                + "\"\napiKey = \"" + apiKey + "\"\n[\"Sync Settings\"]\nsyncIntervalMinutes = " + interval
                + "\nsyncOnLogout = " + onLogout + "\nenablePeriodicSync = " + periodic + "\n");
    }

    /** The API stand-in on a free port, and a fresh server whose config points at it. */
    static CodexApi api(int interval, boolean onLogout, boolean periodic) throws Exception {
        fresh();
        CodexApi api = new CodexApi(0, KEY, "1.2.0", "1.0.0", 3, UPLOADS);
        config("[Codex]", "http://codex-api.example:" + api.port(), KEY, interval, onLogout, periodic);
        return api;
    }

    /** The player's last upload, or null. */
    static JsonObject upload(String name) throws IOException {
        Path file = UPLOADS.resolve(StandInServer.profile(name).getId() + ".json");
        return Files.isRegularFile(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : null;
    }

    /** Ticks until the player's upload arrives; returns it and removes the file. */
    JsonObject awaitUpload(String name) throws Exception {
        Path file = UPLOADS.resolve(StandInServer.profile(name).getId() + ".json");
        await(() -> Files.isRegularFile(file));
        JsonObject payload = upload(name);
        Files.delete(file);
        return payload;
    }

    /** Writes players/NAME.json, read when the player joins. */
    static void playerFile(String name, String json) throws IOException {
        Files.createDirectories(Paths.get("players"));
        Files.writeString(Paths.get("players", name + ".json"), json);
    }

    net.minecraft.server.level.ServerPlayer player(String name) {
        return server.server().m_6846_().m_11255_(name);
    }

    Host run(String... lines) {
        for (String line : lines) server.handle(line);
        return this;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Ticks until the condition holds, for up to ten seconds. */
    void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            server.tick();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean(), "condition not met; output: " + out);
    }

    /** The lines sent to one recipient so far, without their "[to NAME] " mark; clears them. */
    List<String> to(String name) {
        String mark = "[to " + name + "] ";
        List<String> lines = out.stream().filter(l -> l.startsWith(mark)).map(l -> l.substring(mark.length())).toList();
        out.removeIf(l -> l.startsWith(mark));
        return lines;
    }
}
