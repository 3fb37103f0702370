/*
 * Integration tests for the codex commands and the op login notice. Each test begins with
 * Host.fresh(), then mixes host.run command lines with direct writes to DataSyncScheduler's static
 * fields to force a version state, and checks the exact lines each recipient received. The
 * scheduler and ApiClient keep their state in static fields, which every test shares, so nothing
 * is asserted before that reset. The exact expected lists rely on to(...) returning only messages
 * not read before, which is why some tests read and discard output first.
 */
package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hu.sellalix.codex.api.ApiClient;
import hu.sellalix.codex.logic.DataSyncScheduler;
import hu.sellalix.codex.util.Reflect;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * J1 load, J6 status, J7 reload, J3 login notice, J5's completion and J10 refusal, through the
 * stand-in server.
 */
class ServerCommandsTest {

    @Test
    void loadWritesDefaultsAndStartsScheduler() throws Exception {
        Host.fresh();
        // The expected default file has tab-indented sections, a placeholder URL and key, a
        // 30-minute interval and both sync switches on.
        assertEquals("""
                [COMMON]
                \tprefix = "[Codex]"
                ["API Settings"]
                \tapiUrl = "codex url here"
                \tapiKey = "your_api_key_here"
                ["Sync Settings"]
                \tsyncIntervalMinutes = 30
                \tsyncOnLogout = true
                \tenablePeriodicSync = true
                """, Files.readString(Host.CONFIG));
        // The default enablePeriodicSync = true is what switches the scheduler on.
        assertTrue(DataSyncScheduler.enabled);

        // The arguments follow the file's order: prefix, URL, key, interval in minutes,
        // syncOnLogout, enablePeriodicSync. Periodic sync is off here.
        Host.config("[Codex]", "codex url here", "k", 30, true, false);
        // The cache is a JSON object from player UUID to last synced vault id, so this one entry
        // must read back as a cache size of 1.
        Files.writeString(Host.CACHE, "{\"" + StandInServer.profile("Alice").getId() + "\": \"vault-1\"}");
        // Starting again reads both files, so the scheduler now follows the edited config.
        Host.start();
        assertFalse(DataSyncScheduler.enabled);
        assertEquals(1, DataSyncScheduler.getCacheSize());
    }

    @Test
    void statusShowsConfigAndScheduler() throws Exception {
        Host.fresh();
        Host.config("[S]", "codex url here", "k", 5, true, true);
        Host host = Host.start();
        // The placeholder URL cannot be reached, so the test waits for that first check to record
        // its failure before overwriting the fields below, and the check cannot overwrite them
        // afterwards.
        host.await(() -> DataSyncScheduler.versionStatusReason.startsWith("Version check failed"));
        DataSyncScheduler.LATEST_MOD_VERSION = "1.3.0";
        // A null minimum shows as "(not enforced)".
        DataSyncScheduler.MIN_MOD_VERSION = null;
        DataSyncScheduler.updateAvailable = true;
        // With a 5-minute interval the countdown starts at 5 × 60 × 20 = 6000 ticks, so after 100
        // ticks the status shows 5900.
        host.tick(100);
        List<String> status = host.run("codex status").to(StandInServer.CONSOLE);
        assertEquals(List.of("=== Codex Status ===", "- Scheduler enabled: true", "- Periodic sync: true",
                "- Sync interval: 5 minutes", "- Next sync in: 5900 ticks", "- Cache entries: 0", "- Mod version: 1.2.0",
                "- Latest version: 1.3.0", "- Minimum version: (not enforced)", "- Version OK (sync allowed): true",
                "- Update available: yes", "- Version status: Version check failed (API unreachable).",
                "- Talent layout: staged (u21 6872+)", "- Prestige layout: ladder (pyramid, 22.0+)",
                "- Greed layout: board (config tree, 22.0+)"), status);
    }

    @Test
    void reloadAppliesTheEditedFile() throws Exception {
        Host host = Host.fresh();
        // Advances the tick counter so the reload can be seen resetting it to 0.
        host.tick(50);
        // Sets the client URL directly; a re-initialisation during reload would replace this
        // value.
        ApiClient.setApiUrl("http://codex-api.example:1");
        Host.config("[New]", "codex url here", "your_api_key_here", 7, true, false);
        // Lets the final await tell that the reload started a new version check.
        DataSyncScheduler.versionStatusReason = "pending";
        // The confirmation still carries the old prefix "[Codex]", although the file now says
        // "[New]"; the second reload shows "[New]".
        assertEquals(List.of("[Codex] Configuration and cache reloaded!"), host.run("codex reload").to(StandInServer.CONSOLE));
        // The URL and key in the file match the previous load, so the client keeps the directly
        // set URL.
        assertEquals("http://codex-api.example:1", Reflect.getStatic(ApiClient.class, "apiUrl"), "unchanged URL and key: no re-init");
        assertFalse(DataSyncScheduler.enabled);
        assertEquals(0, DataSyncScheduler.getTickCounter());
        assertTrue(host.run("codex status").to(StandInServer.CONSOLE).contains("- Sync interval: 7 minutes"));
        host.await(() -> !"pending".equals(DataSyncScheduler.versionStatusReason));

        Host.config("[New]", "codex url here", "another key", 7, true, true);
        assertEquals(List.of("[New] Configuration and cache reloaded!"), host.run("codex reload").to(StandInServer.CONSOLE));
        // Changing only the key re-initialises the client with the file's URL.
        assertEquals("codex url here", Reflect.getStatic(ApiClient.class, "apiUrl"));
        assertTrue(DataSyncScheduler.enabled);
    }

    @Test
    void opsGetTheUpdateNotice() throws Exception {
        Host host = Host.fresh().run("op Alice", "op Carol");
        // With no latest version known, an op gets no notice even though updateAvailable is set.
        DataSyncScheduler.LATEST_MOD_VERSION = null;
        DataSyncScheduler.updateAvailable = true;
        host.run("join Alice");
        assertEquals(List.of(), host.to("Alice"), "no latest version stored yet");

        DataSyncScheduler.LATEST_MOD_VERSION = "1.3.0";
        DataSyncScheduler.versionOk = true;
        // Alice rejoins because the notice comes at join, and Bob joins to show that non-ops get
        // nothing.
        host.run("leave Alice", "join Alice", "join Bob");
        assertEquals(List.of("[Codex] A Codex mod update is available (current: 1.2.0, latest: 1.3.0). Sync is still running."),
                host.to("Alice"));
        assertEquals(List.of(), host.to("Bob"), "not an op");

        // A closed gate with a minimum set switches to the outdated message, which names the
        // minimum and the current version.
        DataSyncScheduler.versionOk = false;
        DataSyncScheduler.MIN_MOD_VERSION = "1.2.5";
        host.run("join Carol");
        assertEquals(List.of("[Codex] Codex mod is outdated and sync is DISABLED. Minimum required: 1.2.5, current: 1.2.0"),
                host.to("Carol"));
    }

    @Test
    void playerArgumentCompletesOnlinePlayers() throws Exception {
        Host host = Host.fresh().run("join Alice", "join Bob");
        // Reads and drops the join messages so the next read holds only the completion line.
        host.to(StandInServer.CONSOLE);
        // The trailing space leaves an empty player argument, so every online player is suggested.
        assertEquals(List.of("Suggestions: Alice, Bob"), host.run("complete codex sync ").to(StandInServer.CONSOLE));
        host.run("leave Bob").to(StandInServer.CONSOLE);
        assertEquals(List.of("Suggestions: Alice"), host.run("complete codex sync ").to(StandInServer.CONSOLE));
    }

    @Test
    void nonOpsAreRefusedEverySubcommand() throws Exception {
        Host host = Host.fresh().run("join Bob", "join Alice", "op Alice");
        for (String command : List.of("codex sync", "codex sync Bob", "codex status", "codex reload")) {
            // Each subcommand must give the same single failure as a nonexistent command, so
            // non-ops see no codex tree at all.
            List<String> answer = host.run("as Bob " + command).to("Bob");
            assertEquals(1, answer.size(), command);
            assertTrue(answer.get(0).startsWith("[failure] Unknown or incomplete command"), command);
        }
        assertTrue(host.run("codex status").to(StandInServer.CONSOLE).contains("=== Codex Status ==="));
        // An op player's line may start with a slash.
        assertEquals("=== Codex Status ===", host.run("as Alice /codex status").to("Alice").get(0));
    }
}
