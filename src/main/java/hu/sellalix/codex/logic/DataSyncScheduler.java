/*
 * Decides when player data is resent. The tick handler counts ticks; once the configured interval
 * passes and some player's last vault id differs from the cached one, it tests API reachability
 * off-thread and returns to the server executor to run syncAllPlayers, which hands those players
 * to PlayerDataCollector. After a successful send the SyncQueue worker calls updateCache, which
 * records the vault id and skill builds hash and rewrites config/codex/sync_cache.json in the
 * background.
 */
package hu.sellalix.codex.logic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import hu.sellalix.codex.VaultCodex;
import hu.sellalix.codex.api.ApiClient;
import hu.sellalix.codex.config.Config;
import hu.sellalix.codex.util.Logger;
import hu.sellalix.codex.util.VaultHuntersHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class DataSyncScheduler {

    private static int tickCounter = 0;
    /**
     * Read from config by start and reload. It gates only the tick handler, so direct
     * syncAllPlayers calls still run while it is false.
     */
    public static boolean enabled = false;

    /**
     * When false, the tick handler, syncAllPlayers and both PlayerDataCollector entry points
     * return without collecting or queueing anything.
     */
    public static boolean versionOk = true;
    public static String CURRENT_MOD_VERSION = VaultCodex.class.getPackage().getImplementationVersion();
    public static String LATEST_MOD_VERSION = null;
    public static String MIN_MOD_VERSION = null;
    public static boolean updateAvailable = false;
    public static String versionStatusReason = "Not checked yet.";

    private static final Path CODEX_DIR = Paths.get("config", "codex");
    private static final Path CACHE_FILE = CODEX_DIR.resolve("sync_cache.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Last vault id sent successfully per player UUID. The worker thread writes it, the server
     * thread reads it, and it is persisted to CACHE_FILE.
     */
    private static final Map<UUID, String> LAST_SYNC_CACHE = new ConcurrentHashMap<>();

    // what skill_builds payload we last sent per player (hash) — re-sent once when it changes
    private static final Map<UUID, Integer> SKILL_BUILDS_SYNCED = new ConcurrentHashMap<>();

    /**
     * The cache is loaded before enabling, so the first interval compares players with the vault
     * ids restored from disk.
     */
    public static void start() {
        loadCache();
        enabled = Config.ENABLE_PERIODIC_SYNC.get();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (!enabled || !versionOk) return;
        if (event.phase != TickEvent.Phase.END || event.side.isClient()) return;

        tickCounter++;
        // Values below 1 are clamped to 1. At 20 ticks per second a 5-minute interval gives 5 * 60
        // * 20 = 6000 ticks, and 0 or less gives 1200.
        int intervalMinutes = Math.max(1, Config.SYNC_INTERVAL_MINUTES.get());
        int intervalTicks = intervalMinutes * 60 * 20;

        if (tickCounter >= intervalTicks) {
            tickCounter = 0;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;

            // Stops at the first player needing a sync, so the API is not contacted when nothing
            // changed. A player with no cache entry compares against null and counts as work.
            boolean hasWork = false;
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                String currentVaultId = VaultHuntersHelper.getLastVaultId(player);
                UUID uuid = player.m_142081_();
                if (!currentVaultId.equals(LAST_SYNC_CACHE.get(uuid))) {
                    hasWork = true;
                    break;
                }
            }

            if (!hasWork) {
                Logger.debug("Scheduler: no players need sync. Skipping API check.");
                return;
            }

            // Async reachability check; hop back to the server thread for the sync itself
            ApiClient.isApiAvailableAsync().thenAcceptAsync(apiOk -> {
                if (!apiOk) {
                    Logger.warn("API unreachable, scheduler skipping sync cycle.");
                    return;
                }
                // Non-forced, so each player is checked against the cache again on the server
                // thread rather than trusting the earlier scan.
                syncAllPlayers(server, false);
            }, server);
        }
    }

    /**
     * With force true, every player is collected regardless of the cache. The count covers only
     * collections started; the sends happen later on the SyncQueue worker and may still fail.
     */
    public static void syncAllPlayers(MinecraftServer server, boolean force) {
        if (server == null) return;
        if (!versionOk) {
            Logger.warn("Sync blocked: mod/web version mismatch (current "
                + CURRENT_MOD_VERSION + ", required " + LATEST_MOD_VERSION + ").");
            return;
        }

        int startedCount = 0;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String currentVaultId = VaultHuntersHelper.getLastVaultId(player);
            UUID uuid = player.m_142081_();

            if (force || !currentVaultId.equals(LAST_SYNC_CACHE.get(uuid))) {
                PlayerDataCollector.syncPlayerData(player);
                startedCount++;
            }
        }

        if (startedCount > 0) Logger.debug("Triggered sync for {} players.", startedCount);
    }

    /**
     * The skill builds hash is stored even when vaultId is null, but a null vaultId leaves the
     * vault cache and file unchanged. Otherwise the file is rewritten on the common pool, off the
     * caller's thread.
     */
    public static void updateCache(UUID uuid, String vaultId, Integer skillBuildsHash) {
        if (skillBuildsHash != null) SKILL_BUILDS_SYNCED.put(uuid, skillBuildsHash);
        if (vaultId == null) return;
        LAST_SYNC_CACHE.put(uuid, vaultId);
        CompletableFuture.runAsync(DataSyncScheduler::saveCache);
    }

    public static String getLastSyncedVaultId(UUID uuid) {
        return LAST_SYNC_CACHE.get(uuid);
    }

    /** True if this skill_builds payload was already sent for the player (skip resend). */
    public static boolean isSkillBuildsSynced(UUID uuid, int skillBuildsHash) {
        // The null check must come first, because comparing a null Integer with an int unboxes it
        // and throws. This map is not saved, so skill builds are sent again after a restart.
        Integer synced = SKILL_BUILDS_SYNCED.get(uuid);
        return synced != null && synced == skillBuildsHash;
    }

    private static synchronized void saveCache() {
        try {
            Files.createDirectories(CODEX_DIR);
            try (BufferedWriter writer = Files.newBufferedWriter(CACHE_FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(LAST_SYNC_CACHE, writer);
            }
        } catch (IOException e) {
            Logger.error("Could not save Codex sync cache: " + e.getMessage());
        }
    }

    private static void loadCache() {
        // A missing file leaves the map as it is. Parse errors are caught and logged, and a null
        // result, as from an empty file, keeps the current entries.
        if (!Files.exists(CACHE_FILE)) return;
        try (BufferedReader reader = Files.newBufferedReader(CACHE_FILE, StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<UUID, String>>() {}.getType();
            Map<UUID, String> loaded = GSON.fromJson(reader, type);
            if (loaded != null) {
                LAST_SYNC_CACHE.clear();
                LAST_SYNC_CACHE.putAll(loaded);
                Logger.info("Codex sync cache loaded: {} players restored.", LAST_SYNC_CACHE.size());
            }
        } catch (Exception e) {
            Logger.error("Error loading Codex sync cache: " + e.getMessage());
        }
    }

    public static int getCacheSize() { return LAST_SYNC_CACHE.size(); }
    public static int getTickCounter() { return tickCounter; }

    public static void reload() {
        tickCounter = 0;
        enabled = Config.ENABLE_PERIODIC_SYNC.get();
        Logger.info("Scheduler timer resetted.");
    }
}
