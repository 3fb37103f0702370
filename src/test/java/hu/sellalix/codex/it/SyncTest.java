/*
 * Integration tests for player uploads against a CodexApi server. Host.api starts the server and
 * Host.started() a host; awaitUpload waits for and returns the JSON body received for a player,
 * while Host.upload gives null when none arrived. Uploads finish after the command returns, so the
 * tests wait on the API, on DataSyncScheduler's cache size or on the cache file. Accepted uploads
 * record each player's last synced vault id in that cache, and later syncs use it to decide what
 * to send.
 */
package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import hu.sellalix.codex.logic.DataSyncScheduler;

import iskallia.vault.skill.builds.SkillBuild;
import iskallia.vault.world.data.PlayerSkillBuildsData;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.CodexApi;
import standin.StandInServer;

/** J4 and J5 sync commands, J9 logout sync, J8 periodic sync and J12 the upload queue and cache. */
class SyncTest {

    @Test
    void syncAllUploadsEveryOnlinePlayerAfterTheGates() throws Exception {
        CodexApi api = Host.api(30, true, false);
        Host host = Host.started().run("join Alice", "join Bob", "codex sync");
        assertEquals("Alice", host.awaitUpload("Alice").get("username").getAsString());
        assertEquals("Bob", host.awaitUpload("Bob").get("username").getAsString());
        // Cache entries appear only after the API has accepted each upload.
        host.await(() -> DataSyncScheduler.getCacheSize() == 2);
        // Drains console output so the next read holds only the blocked message.
        host.to(StandInServer.CONSOLE);

        // Closes the gate by hand; the message shows the current and required versions, both 1.2.0
        // here.
        DataSyncScheduler.versionOk = false;
        int requests = api.requests();
        assertEquals(List.of("[failure] [Codex] Sync blocked: mod version mismatch (current 1.2.0, required 1.2.0). Update the mod / web version."),
                host.run("codex sync").to(StandInServer.CONSOLE));
        host.tick(20);
        // Twenty ticks later the request count is unchanged, because a blocked sync sends nothing.
        assertEquals(requests, api.requests(), "no request while blocked");

        DataSyncScheduler.versionOk = true;
        api.stop();
        host.run("codex sync");
        // The unreachable message arrives later, so the test polls the host's raw output log for
        // it.
        host.await(() -> host.out.contains("[to Console] [failure] [Codex] API is unreachable! Sync aborted."));
    }

    @Test
    void syncOnePlayer() throws Exception {
        Host.api(30, true, false);
        Host host = Host.started().run("join Alice", "join Bob", "codex sync Bob");
        assertEquals("Bob", host.awaitUpload("Bob").get("username").getAsString());
        // Only the named player is uploaded.
        assertNull(Host.upload("Alice"));
        assertTrue(host.run("codex sync Carol").to(StandInServer.CONSOLE).contains("[failure] [Codex] Player 'Carol' is not online."));
    }

    @Test
    void logoutSyncFollowsTheSetting() throws Exception {
        CodexApi api = Host.api(30, true, false);
        Host host = Host.started().run("join Alice", "leave Alice");
        // syncOnLogout is on, so leaving alone triggers an upload.
        assertEquals("Alice", host.awaitUpload("Alice").get("username").getAsString());

        // Same API port, but syncOnLogout is now false.
        Host.config("[Codex]", "http://codex-api.example:" + api.port(), Host.KEY, 30, false, false);
        host.run("codex reload", "join Bob", "leave Bob", "join Carol", "codex sync Carol");
        // Carol's sync runs after Bob left and is awaited before the check on Bob, so his missing
        // upload is not merely one still under way.
        host.awaitUpload("Carol");
        assertNull(Host.upload("Bob"), "syncOnLogout = false");
    }

    @Test
    void periodicSyncSendsOnlyChangedPlayers() throws Exception {
        CodexApi api = Host.api(1, true, true);
        // Alice starts with a cached empty vault id, which the assertion below treats as her last
        // vault; Bob has no entry.
        Files.writeString(Host.CACHE, "{\"" + StandInServer.profile("Alice").getId() + "\": \"\"}");
        Host host = Host.started().run("join Alice", "join Bob");
        // 1200 ticks make one minute at 20 ticks a second, which is the one-minute interval set
        // above.
        host.tick(1200);
        host.awaitUpload("Bob");
        assertNull(Host.upload("Alice"), "Alice's last vault is the cached one");

        // Waits for Bob's entry so that both players count as unchanged at the next interval.
        host.await(() -> DataSyncScheduler.getLastSyncedVaultId(StandInServer.profile("Bob").getId()) != null);
        int requests = api.requests();
        host.tick(1200);
        // The pause lets any request started by that interval reach the API before the count is
        // compared.
        Thread.sleep(500);
        host.tick(20);
        assertEquals(requests, api.requests(), "nobody changed: not even a HEAD request");
    }

    @Test
    void acceptedUploadsUpdateTheCacheAndSkillBuilds() throws Exception {
        CodexApi api = Host.api(30, true, false);
        Host host = Host.started().run("join Alice", "codex sync Alice");
        assertTrue(host.awaitUpload("Alice").has("skill_builds"));
        host.await(() -> Files.exists(Host.CACHE));
        // Once the cache is written, an unchanged player's next payload leaves out skill_builds.
        assertFalse(host.run("codex sync Alice").awaitUpload("Alice").has("skill_builds"), "unchanged since accepted");

        // A new build makes the builds count as changed, so they are sent again, led by "Tank".
        PlayerSkillBuildsData.get(host.server.server()).getBuilds(StandInServer.profile("Alice").getId())
                .add(new SkillBuild("Tank", null, List.of(), List.of(), List.of()));
        JsonObject changed = host.run("codex sync Alice").awaitUpload("Alice");
        assertEquals("Tank", changed.getAsJsonArray("skill_builds").get(0).getAsJsonObject().get("name").getAsString());

        Files.delete(Host.UPLOADS);
        // A plain file where the uploads folder was makes the server fail Bob's upload; the
        // assertion message below calls it a 500.
        Files.writeString(Host.UPLOADS, "not a folder");
        int requests = api.requests();
        host.run("join Bob", "codex sync Bob");
        // A failed upload never shows up through awaitUpload, so Bob's sync is waited on by
        // request count.
        host.await(() -> api.requests() >= requests + 2);
        Files.delete(Host.UPLOADS);
        host.run("join Carol", "codex sync Carol");
        host.awaitUpload("Carol");
        // Two entries, Alice and Carol: the failed upload left Bob out of the cache.
        host.await(() -> DataSyncScheduler.getCacheSize() == 2);
        assertNull(DataSyncScheduler.getLastSyncedVaultId(StandInServer.profile("Bob").getId()), "Bob's upload got a 500");
        // The file is polled on its own because the in-memory size can be reached before Carol is
        // on disk.
        host.await(() -> {
            try {
                return Files.readString(Host.CACHE).contains(StandInServer.profile("Carol").getId().toString());
            } catch (IOException e) {
                return false;
            }
        });
        // A new start reads the cache file back.
        host = Host.start();
        assertTrue(host.run("codex status").to(StandInServer.CONSOLE).contains("- Cache entries: 2"), "read back at the next start");
    }
}
