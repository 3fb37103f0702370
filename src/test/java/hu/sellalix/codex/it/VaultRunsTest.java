/*
 * Integration tests for the vault run history in uploads. The host's vault command adds a finished
 * run from a player list, a level and an optional outcome; a periodic or manual sync then uploads
 * it. An accepted upload stores the newest run's id as the player's cursor, so the same runs are
 * not sent twice. The first name in a vault command is the main player and any others are coop
 * partners.
 */
package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hu.sellalix.codex.logic.DataSyncScheduler;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Finished vault runs: J8's trigger, J11's history (with its cursor) and vault_totals. */
class VaultRunsTest {

    /**
     * Starts the API with the given interval in minutes and periodic switch, with logout sync on,
     * then returns a started host.
     */
    private static Host started(int interval, boolean periodic) throws Exception {
        Host.api(interval, true, periodic);
        return Host.started();
    }

    /**
     * Gives the vault_level of each history entry in payload order.
     */
    private static List<Integer> levels(JsonArray history) {
        return history.asList().stream().map(run -> run.getAsJsonObject().get("vault_level").getAsInt()).toList();
    }

    @Test
    void finishedRunsGoOutOnceWithTheirTotals() throws Exception {
        Host host = started(1, true).run("join Alice");
        // One one-minute interval passes before any run exists, so the first upload has an empty
        // history.
        host.tick(1200);
        assertEquals(0, host.awaitUpload("Alice").getAsJsonArray("history").size());
        // A cursor is stored even with no runs, so the next interval sees only new runs.
        host.await(() -> DataSyncScheduler.getLastSyncedVaultId(StandInServer.profile("Alice").getId()) != null);

        // Four runs, each newer than the one before: one completed, two bailed, one failed.
        host.run("vault Alice 50 completed", "vault Alice 51 bailed", "vault Alice 52 bailed", "vault Alice 53 failed");
        host.tick(1200);
        JsonObject payload = host.awaitUpload("Alice");
        JsonArray history = payload.getAsJsonArray("history");
        assertEquals(List.of(53, 52, 51, 50), levels(history), "newest first");
        // The totals count outcomes: 4 runs = 1 completed + 2 bailed + 1 failed.
        assertEquals("{\"total_vaults\":4,\"completed\":1,\"bailed\":2,\"failed\":1}", payload.get("vault_totals").toString());
        // Index 3 is the oldest run, level 50, the completed one.
        JsonObject run = history.get(3).getAsJsonObject();
        JsonObject main = run.getAsJsonObject("main_player");
        assertEquals("COMPLETED", main.get("completion").getAsString());
        assertEquals("Alice", main.get("player_name").getAsString());
        assertTrue(run.getAsJsonObject("theme").get("name").getAsString().matches("Cave|Frozen Caverns|Mushroom Forest"));
        // The counts of the grouped modifier entries add up to three modifiers.
        assertEquals(3, run.getAsJsonArray("vault_modifiers").asList().stream()
                .mapToInt(m -> m.getAsJsonObject().get("count").getAsInt()).sum(), "three modifier entries, grouped");
        assertTrue(main.getAsJsonObject("containers").getAsJsonObject("chests").keySet().stream().anyMatch(k -> k.endsWith("_TRAPPED")));
        // Five rooms, minus the start room, give 4.
        assertEquals(4, main.getAsJsonObject("exploration").get("rooms_explored").getAsInt(), "five rooms but the start");
        // Kills are keyed by entity id and carry a display name.
        assertEquals("Zombie", main.getAsJsonObject("combat_stats").getAsJsonObject("mobs_killed")
                .getAsJsonObject("minecraft:zombie").get("name").getAsString());

        // Waits until the cursor equals the vault id of level 53, the newest run sent, so the next
        // sync starts after it.
        host.await(() -> DataSyncScheduler.getCacheSize() == 1
                && run.get("vault_id").getAsString().length() > 0
                && history.get(0).getAsJsonObject().get("vault_id").getAsString()
                .equals(DataSyncScheduler.getLastSyncedVaultId(StandInServer.profile("Alice").getId())));
        for (int level = 60; level < 65; level++) host.run("vault Alice " + level);
        JsonArray next = host.run("codex sync Alice").awaitUpload("Alice").getAsJsonArray("history");
        // All five new runs come back newest first and none of 50 to 53 again, though the first
        // batch held only four.
        assertEquals(List.of(64, 63, 62, 61, 60), levels(next), "the cursor lies beyond the first window of four");
    }

    @Test
    void coopPartnersAreListedByName() throws Exception {
        Host host = started(30, false).run("join Alice", "join Bob", "vault Alice,Bob 30", "codex sync Alice");
        JsonObject run = host.awaitUpload("Alice").getAsJsonArray("history").get(0).getAsJsonObject();
        assertEquals(StandInServer.profile("Alice").getId().toString(), run.getAsJsonObject("main_player").get("player_uuid").getAsString());
        JsonArray partners = run.getAsJsonArray("coop_partners");
        // The partners list excludes the main player.
        assertEquals(1, partners.size());
        assertEquals("Bob", partners.get(0).getAsJsonObject().get("player_name").getAsString());

        // Bob is offline when Carol's run names him, yet his name is still found.
        JsonObject bobs = host.run("leave Bob", "join Carol", "vault Carol,Bob 31", "codex sync Carol").awaitUpload("Carol");
        assertEquals("Bob", bobs.getAsJsonArray("history").get(0).getAsJsonObject().getAsJsonArray("coop_partners")
                .get(0).getAsJsonObject().get("player_name").getAsString(), "an offline partner's name from the profile cache");
    }
}
