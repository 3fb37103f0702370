/*
 * Feeds one player file through the server and checks the progression sections of Alice's upload,
 * then checks the rules behind them directly: the prestige ladder, talent stage bands, the greed
 * board's point summary and stat grouping. Tests that need a server start their own on the same
 * folders; the ones after the first use Host.fresh with no API config and call helpers such as
 * VaultHuntersHelper and VaultBuild.StatGroups on the joined player instead of syncing. The greed
 * summary test builds a GreedTree by hand and needs no server.
 */
package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hu.sellalix.codex.compat.VaultBuild;
import hu.sellalix.codex.util.GreedTreeCompat;
import hu.sellalix.codex.util.VaultHuntersHelper;
import hu.sellalix.codex.util.VaultTalentCompat;

import iskallia.vault.greed.GreedTree;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** J11's progression sections, from a player file, and the rules they rest on. */
class ProgressionTest {

    /**
     * The player file read when Alice joins; the same text feeds several tests.
     */
    static final String ALICE = """
            {"vaultLevel": 105, "exp": 1200, "unspent": {"skill": 3, "knowledge": 2},
             "spent": {"knowledge": 10, "prestige": 4}, "greedTier": 2, "greedReputation": 800,
             "greedNodes": ["might_1", "might_2"], "herald": true,
             "abilities": {"Dash_Base": 3, "Dash_Warp": 1}, "bonusTiers": {"Dash_Base": 2},
             "talents": {"Mastery_Damage": 2, "Haste": 4}, "expertises": {"Fortunate": 2},
             "prestige": {"Prestige_Damage": 1}, "researches": ["Backpacks", "Mekanism"],
             "skillBuilds": [{"name": "Tank", "abilities": {"Dash_Base": 3}, "greed": ["might_1"]}],
             "godReputation": {"VELARA": 10}, "attributes": {"armor": 12.5, "max_health": 30.0},
             "gear": {"the_vault:cooldown_reduction": 0.9, "the_vault:attack_damage": 5.0}}""";

    @Test
    void sectionsCarryThePlayerFile() throws Exception {
        // Clears the folders, so the player file is written after this call and before the server
        // starts.
        Host.api(30, true, false);
        Host.playerFile("Alice", ALICE);
        Host host = Host.started();
        JsonObject p = host.run("join Alice", "codex sync Alice").awaitUpload("Alice");

        assertEquals("3.21.0", p.get("vault_version").getAsString());
        JsonObject stats = p.getAsJsonObject("vault_stats");
        // Only greed_tier and greed_reputation are taken from the file as they stand; the other
        // five values are computed by the code under test.
        assertEquals(List.of(2, 800, 120, 9375, 1500, 3, 6), Stream.of("greed_tier", "greed_reputation", "level_cap",
                "exp_needed_to_next_level", "greed_reputation_threshold", "greed_nodes_unlocked", "greed_max_unlockable")
                .map(k -> stats.get(k).getAsInt()).toList());
        assertEquals(3, stats.getAsJsonObject("unspent_points").get("skill").getAsInt());
        assertTrue(stats.get("greed_herald_completed").getAsBoolean());
        assertFalse(stats.get("greed_artifacts_completed").getAsBoolean());
        assertEquals(11, stats.getAsJsonObject("total_spent_points").get("skill").getAsInt());

        JsonObject full = p.getAsJsonObject("full_stats");
        // The attribute key "armor" is shown by its display name, with its value as text.
        assertTrue(full.getAsJsonArray("detailed_stats").toString().contains("{\"name\":\"Armor\",\"value\":\"12.5\""));
        // The god key "VELARA" from the file comes out as "Velara".
        assertEquals(10, full.getAsJsonObject("god_alignment").get("Velara").getAsInt());
        assertEquals(3, full.getAsJsonArray("stat_groups").size());

        JsonObject warp = p.getAsJsonObject("abilities").getAsJsonObject("Dash_Warp");
        // Dash_Warp is listed under its base ability Dash_Base.
        assertEquals("Dash_Base", warp.get("parent_id").getAsString());
        // The bonus tier from the file's bonusTiers appears as extra_tier on the ability.
        assertEquals(2, p.getAsJsonObject("abilities").getAsJsonObject("Dash_Base").get("extra_tier").getAsInt());
        assertEquals(2, p.getAsJsonObject("talents").getAsJsonObject("Mastery_Damage").get("tier").getAsInt());
        assertEquals("staged", p.getAsJsonObject("talent_tree_meta").get("layout_version").getAsString());
        assertEquals(6, p.getAsJsonObject("talent_tree_meta").get("spent_learn_points").getAsInt());
        assertEquals(2, p.getAsJsonObject("expertises").getAsJsonObject("Fortunate").get("tier").getAsInt());
        JsonObject backpacks = p.getAsJsonObject("researches").getAsJsonObject("Backpacks");
        assertTrue(backpacks.get("unlocked").getAsBoolean());
        // Backpacks costs 5, its base 2 plus 1 + 2 more because Mekanism, in the tech group, is
        // already done.
        assertEquals(5, backpacks.get("cost").getAsInt(), "2 + (1 + 2) for Mekanism, done in tech");
        assertEquals("Technology", p.getAsJsonObject("research_groups").getAsJsonObject("tech").get("title").getAsString());
        assertEquals(1, p.getAsJsonObject("prestiges").getAsJsonObject("Prestige_Damage").get("unlocked_tiers").getAsInt());
        assertEquals(105, p.getAsJsonObject("prestige_ladder").get("vault_level").getAsInt());
        assertTrue(p.getAsJsonObject("greed").getAsJsonObject("might_2").get("unlocked").getAsBoolean());
        JsonObject board = p.getAsJsonObject("greed_tree");
        assertEquals("[\"might_1\",\"might_2\"]", board.get("learned").toString());
        assertEquals("[\"might_cluster\",\"fortune_1\",\"bridge_1\"]", board.get("available").toString());
        assertEquals(6, board.get("point_budget").getAsInt());
        assertEquals("Tank", p.getAsJsonArray("skill_builds").get(0).getAsJsonObject().get("name").getAsString());
        // The share string starts with the "SB1:" prefix.
        assertTrue(p.get("build_share").getAsString().startsWith("SB1:"));
    }

    @Test
    void prestigeLadderReasonsAndPrices() throws Exception {
        // A fresh server without an API config, since these checks call the helper directly
        // instead of syncing.
        Host host = Host.fresh();
        Host.playerFile("Alice", ALICE);
        // Dave is at the same level with the same power, but has not completed the herald.
        Host.playerFile("Dave", "{\"vaultLevel\": 105, \"herald\": false, \"prestige\": {\"Prestige_Damage\": 1}}");
        host.run("join Alice", "join Dave");
        JsonObject powers = VaultHuntersHelper.getPrestigeLadder(host.player("Alice")).getAsJsonObject("powers");
        assertEquals("OWNED", reason(powers, "Prestige_Damage"));
        // The next price for an owned power is its base 2 plus 25% of 2 per owned tier, giving 3
        // for one owned.
        assertEquals(3, powers.getAsJsonObject("Prestige_Damage").get("next_price").getAsInt(), "2 + 25% of 2 for one owned");
        assertEquals("AVAILABLE", reason(powers, "Prestige_Loot"));
        assertEquals(4, powers.getAsJsonObject("Prestige_Loot").get("next_price").getAsInt());
        assertEquals("NEEDS_LOWER_TIER", reason(powers, "Prestige_Flight"));
        // A power that is not on the ladder has a reason but no next_price.
        assertEquals("NOT_ON_LADDER", reason(powers, "Prestige_Relic"));
        assertFalse(powers.getAsJsonObject("Prestige_Relic").has("next_price"));
        JsonObject sealed = VaultHuntersHelper.getPrestigeLadder(host.player("Dave"));
        // Without the herald the whole ladder is locked, and every power reads SEALED.
        assertFalse(sealed.get("unlocked").getAsBoolean(), "herald required");
        assertEquals("SEALED", reason(sealed.getAsJsonObject("powers"), "Prestige_Loot"));
    }

    private static String reason(JsonObject powers, String id) {
        return powers.getAsJsonObject(id).get("blocked_reason").getAsString();
    }

    @Test
    void talentStageByYThenByRequiredPoints() throws Exception {
        Host host = Host.fresh();
        // stageForY picks the band containing y, counts a band's bottom edge as inside, falls back
        // to the nearest band, and gives null when y is too far from all of them.
        assertEquals("core", VaultTalentCompat.stageForY(-35).key);
        assertEquals("advanced", VaultTalentCompat.stageForY(103).key, "bottom edge is inclusive");
        assertEquals("advanced", VaultTalentCompat.stageForY(110).key, "nearest band");
        assertEquals("greater", VaultTalentCompat.stageForY(200).key);
        assertNull(VaultTalentCompat.stageForY(900), "too far from every band");
        // stageForRequiredPoints maps a point count to a stage and gives null for a negative
        // count.
        assertEquals("specialisation", VaultTalentCompat.stageForRequiredPoints(20).key);
        assertNull(VaultTalentCompat.stageForRequiredPoints(-1));

        Host.playerFile("Alice", ALICE);
        JsonObject talents = VaultHuntersHelper.getTalents(host.run("join Alice").player("Alice"));
        // Fortitude's y of 900 matches no band, so its 25 required points decide the stage.
        assertEquals("greater", talents.getAsJsonObject("Fortitude").get("stage").getAsString(), "y 900, 25 points");
        // Berserking's y is its group's 205 plus its own -5, so 200, which falls in the greater
        // band.
        assertEquals("greater", talents.getAsJsonObject("Berserking").get("stage").getAsString(), "group 205 + child -5");
        // Masteries gets no stage, so the key is left out rather than set to null.
        assertFalse(talents.getAsJsonObject("Masteries").has("stage"));
    }

    @Test
    void greedBoardSpentPointsAndBudget() {
        // Three learned ids, one of which the board does not have; the summary gives 4 as the
        // first value and 6 as the second for tier 2.
        GreedTree tree = new GreedTree();
        tree.greedTier = 2;
        tree.learnedNodes.addAll(List.of("might_1", "fortune_key", "removed_node"));
        int[] summary = GreedTreeCompat.getUnlockSummary(tree);
        assertEquals(List.of(4, 6), List.of(summary[0], summary[1]));
        // A negative tier gives a budget of 0.
        tree.greedTier = -1;
        assertEquals(0, GreedTreeCompat.getUnlockSummary(tree)[1]);
    }

    @Test
    void statGroupsPutNonZeroFirstAndShowCaps() throws Exception {
        Host host = Host.fresh();
        Host.playerFile("Alice", ALICE);
        JsonArray groups = VaultBuild.StatGroups.of(host.run("join Alice").player("Alice"));
        JsonArray offense = groups.get(0).getAsJsonObject().getAsJsonArray("stats");
        // Stats with a value come first, so ability_power, which is zero, follows attack_damage
        // and cooldown_reduction.
        assertEquals(List.of("attack_damage", "cooldown_reduction", "ability_power"),
                offense.asList().stream().map(s -> s.getAsJsonObject().get("key").getAsString()).toList());
        JsonObject cdr = offense.get(1).getAsJsonObject();
        // The gear value 0.9 for cooldown reduction is over its cap, so it shows 80% with 90% as
        // the uncapped figure and a capped flag.
        assertEquals(List.of("80%", "90%"), List.of(cdr.get("value").getAsString(), cdr.get("uncapped").getAsString()));
        assertTrue(cdr.get("capped").getAsBoolean());
        assertTrue(offense.get(2).getAsJsonObject().get("zero").getAsBoolean());
        assertFalse(offense.get(0).getAsJsonObject().has("capped"));
        // A description with one newline is split into two lines.
        assertEquals(2, offense.get(2).getAsJsonObject().getAsJsonArray("description").size(), "one line per newline");
        JsonObject avoidance = groups.get(1).getAsJsonObject().getAsJsonArray("stats").get(1).getAsJsonObject();
        // The second avoidance stat lists the effects it covers.
        assertEquals("[\"Poison\",\"Wither\"]", avoidance.get("effects").toString());
    }
}
