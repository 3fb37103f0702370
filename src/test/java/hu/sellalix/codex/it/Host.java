package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The stand-in server in the test's working directory (its server folder), started on the built
 * mod jar as the README's start command does; the test drives its console and ticks.
 */
final class Host {
    static final Path CONFIG = Paths.get("config", "codex", "config.toml");
    static final Path CACHE = Paths.get("config", "codex", "sync_cache.json");

    final List<String> out = new CopyOnWriteArrayList<>();
    final StandInServer server = new StandInServer(out::add);

    /** A server on a fresh folder. */
    static Host fresh() throws Exception {
        for (String dir : List.of("config", "world", "players")) {
            if (Files.exists(Paths.get(dir))) {
                try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
        return start();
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
