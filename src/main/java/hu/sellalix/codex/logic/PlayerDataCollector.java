/*
 * Builds one JSON payload describing a player and queues it for sending through SyncQueue. Both
 * entry points check DataSyncScheduler.versionOk and call collectAllData. They then enqueue the
 * payload with the player's UUID, name and last vault id, plus a hash of the skill_builds section
 * when one was included. collectAllData adds, in this order, identity, vault progression, history
 * relative to the last synced vault, sections guarded by VaultBuild flags, equipment, curios and
 * companions. Most optional sections sit in their own try blocks, so a failure drops only that
 * section; any other error reaching an entry point is logged and nothing is queued.
 */
package hu.sellalix.codex.logic;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hu.sellalix.codex.compat.VaultBuild;
import hu.sellalix.codex.util.GearScanner;
import hu.sellalix.codex.util.Logger;
import hu.sellalix.codex.util.VaultHuntersHelper;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * PlayerDataCollector: collects a player's data as JSON and queues it for sync.
 */
public class PlayerDataCollector {

    /**
     * Runs the same collect-and-enqueue path as syncPlayerData for a ServerPlayer. It does not
     * skip the version gate or the skill builds check, and neither method looks at the vault id
     * cache.
     */
    public static void forceSyncPlayerData(ServerPlayer player) {
        if (!DataSyncScheduler.versionOk) {
            Logger.warn("Sync blocked (version mismatch): force sync skipped for " + player.m_7755_().getString());
            return;
        }
        try {
            JsonObject data = collectAllData(player);
            UUID uuid = player.m_142081_();
            String name = player.m_7755_().getString();
            String vaultId = VaultHuntersHelper.getLastVaultId(player);
            SyncQueue.enqueue(uuid, vaultId, name, data, skillBuildsHash(data));
        } catch (Exception | LinkageError e) {
            Logger.error("Force sync collect error for " + player.m_7755_().getString(), e);
        }
    }

    /**
     * Any player that is not a ServerPlayer is ignored without a log entry.
     */
    public static void syncPlayerData(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (!DataSyncScheduler.versionOk) {
            Logger.warn("Sync blocked (version mismatch): sync skipped for " + serverPlayer.m_7755_().getString());
            return;
        }

        try {
            JsonObject data = collectAllData(serverPlayer);
            UUID uuid = serverPlayer.m_142081_();
            String name = serverPlayer.m_7755_().getString();
            String vaultId = VaultHuntersHelper.getLastVaultId(serverPlayer);
            SyncQueue.enqueue(uuid, vaultId, name, data, skillBuildsHash(data));
        } catch (Exception | LinkageError e) {
            Logger.error("Failed to collect data for player " + player.m_7755_().getString(), e);
        }
    }

    /** Null when the payload has no skill_builds section. */
    private static Integer skillBuildsHash(JsonObject data) {
        // skill_builds is present only when collectAllData found its content changed since the
        // last successful send. An unchanged or unsupported section therefore yields null, and
        // updateCache keeps the previously stored hash.
        return data.has("skill_builds") ? skillBuildsHash(data.getAsJsonArray("skill_builds")) : null;
    }

    private static int skillBuildsHash(JsonArray skillBuilds) {
        // Hashes the compact JSON text, so the same builds in the same order give the same value,
        // while reordered elements count as a change.
        return skillBuilds.toString().hashCode();
    }

    private static JsonObject collectAllData(ServerPlayer serverPlayer) {
        JsonObject data = new JsonObject();
        // --- 1. BASE IDENTITY ---
        data.addProperty("uuid", serverPlayer.m_142081_().toString());
        data.addProperty("username", serverPlayer.m_7755_().getString());
        // Milliseconds since the epoch at collection time, not when the queued task is actually
        // sent.
        data.addProperty("timestamp", System.currentTimeMillis());

        // detected Vault version, only when known
        if (VaultBuild.VAULT_VERSION != null) {
            data.addProperty("vault_version", VaultBuild.VAULT_VERSION);
        }

        // --- 2. VAULT & PROGRESSION ---
        data.add("vault_stats", VaultHuntersHelper.getAllVaultStats(serverPlayer));
        JsonObject fullStats = VaultHuntersHelper.getFullStatistics(serverPlayer);
        // stat groups are added to full_stats when supported
        if (VaultBuild.STAT_GROUPS) {
            try {
                fullStats.add("stat_groups", VaultBuild.StatGroups.of(serverPlayer));
            } catch (Exception | LinkageError e) {
                Logger.warn("Stat groups skipped for {}: {}", serverPlayer.m_7755_().getString(), e.toString());
            }
        }
        data.add("full_stats", fullStats);
        data.add("abilities", VaultHuntersHelper.getAbilities(serverPlayer));
        data.add("talents", VaultHuntersHelper.getTalents(serverPlayer));
        data.add("talent_tree_meta", VaultHuntersHelper.getTalentTreeMeta(serverPlayer));
        data.add("expertises", VaultHuntersHelper.getExpertises(serverPlayer));
        data.add("researches", VaultHuntersHelper.getResearches(serverPlayer));
        data.add("research_groups", VaultHuntersHelper.getResearchGroups());
        data.add("prestiges", VaultHuntersHelper.getPrestige(serverPlayer));
        data.add("greed", VaultHuntersHelper.getGreedNodes(serverPlayer));
        // prestige ladder, only when present
        JsonObject prestigeLadder = VaultHuntersHelper.getPrestigeLadder(serverPlayer);
        if (prestigeLadder != null) data.add("prestige_ladder", prestigeLadder);
        // greed tree metadata, only when present
        JsonObject greedTree = VaultHuntersHelper.getGreedTreeMeta(serverPlayer);
        if (greedTree != null) data.add("greed_tree", greedTree);

        // --- 3. RUN AFTER-MATH & HISTORY ---
        UUID uuid = serverPlayer.m_142081_();
        // History is built with the last vault id that was sent successfully, which is null for a
        // player never synced or missing from the restored cache.
        data.add("history", VaultHuntersHelper.getVaultHistory(serverPlayer, DataSyncScheduler.getLastSyncedVaultId(uuid)));
        // vault totals from the history table, when supported
        if (VaultBuild.VAULT_HISTORY_TABLE) {
            try {
                JsonObject vaultTotals = VaultBuild.VaultHistory.totals(serverPlayer.f_8924_, uuid);
                if (vaultTotals != null) data.add("vault_totals", vaultTotals);
            } catch (Exception e) {
                Logger.warn("Vault totals skipped for {}: {}", serverPlayer.m_7755_().getString(), e.toString());
            }
        }

        // --- 4. SKILL BUILDS ---
        if (VaultBuild.SKILL_BUILDS) {
            try {
                JsonArray skillBuilds = VaultBuild.SkillBuilds.of(serverPlayer.f_8924_, uuid);
                // ship only when the payload changed since the last sync
                if (!DataSyncScheduler.isSkillBuildsSynced(uuid, skillBuildsHash(skillBuilds))) {
                    data.add("skill_builds", skillBuilds);
                }
            } catch (Exception e) {
                Logger.warn("Skill builds skipped for {}: {}", serverPlayer.m_7755_().getString(), e.toString());
            }
        }
        // share string of the player's current build
        if (VaultBuild.SKILL_BUILDS) {
            try {
                data.addProperty("build_share", VaultBuild.SkillBuilds.currentShare(serverPlayer));
            } catch (Exception e) {
                Logger.warn("Build share string skipped for {}: {}", serverPlayer.m_7755_().getString(), e.toString());
            }
        }

        // --- 5. VANILLA EQUIPMENT & CAPABILITIES ---
        JsonObject equipment = new JsonObject();
        // Every equipment slot is visited and empty stacks are skipped, so the equipment object
        // may be empty. Card decks also get their contents attached.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = serverPlayer.m_6844_(slot);
            if (!stack.m_41619_()) {
                JsonObject itemJson = GearScanner.scanStack(stack);
                if (itemJson.has("type") && itemJson.get("type").getAsString().equals("card_deck")) {
                    itemJson.add("deck_contents", VaultHuntersHelper.getCardDeckJson(stack));
                }
                equipment.add(slot.m_20751_(), itemJson);
            }
        }
        data.add("equipment", equipment);

        // --- 6. CURIOS & MODDED CAPABILITIES ---
        JsonObject curiosJson = new JsonObject();
        // When the player has no curios handler, nothing runs and an empty curios object is still
        // added.
        CuriosApi.getCuriosHelper().getCuriosHandler(serverPlayer).ifPresent(handler -> {
            handler.getCurios().forEach((slotId, stackHandler) -> {
                IDynamicStackHandler stacks = stackHandler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack stack = stacks.getStackInSlot(i);
                    if (!stack.m_41619_()) {
                        JsonObject itemJson = GearScanner.scanStack(stack);
                        if (itemJson.has("type") && itemJson.get("type").getAsString().equals("card_deck")) {
                            itemJson.add("deck_contents", VaultHuntersHelper.getCardDeckJson(stack));
                        }
                        // Keys use the stack index, including gaps left by empty stacks: a slot
                        // with stacks at indices 0 and 2 gives keys ending in _0 and _2, so
                        // entries never overwrite each other.
                        curiosJson.add(slotId + "_" + i, itemJson);
                    }
                }
            });
        });
        data.add("curios", curiosJson);

        // --- 7. COMPANIONS ---
        try {
            JsonObject companionCodex = CompanionDataCollector.collect(serverPlayer, CompanionDataCollector.COMPANION_CODEX_SUBDIR);
            if (companionCodex != null) data.add("companions", companionCodex);
            JsonObject streamerCodex = CompanionDataCollector.collect(serverPlayer, CompanionDataCollector.STREAMER_CODEX_SUBDIR);
            if (streamerCodex != null) data.add("stream_companions", streamerCodex);
        } catch (Throwable t) {
            Logger.warn("Companion sections skipped for {}: {}", serverPlayer.m_7755_().getString(), t.toString());
        }

        return data;
    }
}
