/*
 * Forge mod entry point that wires configuration, API access and version gating together. The
 * constructor registers the config, a mod-bus setup listener and this instance plus
 * DataSyncScheduler on the game event bus. Setup starts the scheduler and then calls applyConfig,
 * which re-initialises ApiClient when the URL or key changed and runs an asynchronous version
 * check. The check's outcome is written into static fields on DataSyncScheduler (versionOk,
 * updateAvailable, versionStatusReason, LATEST/MIN versions), which the login handler later reads
 * to warn players. Logout triggers a forced player sync when the config allows it and the API
 * answers.
 */
package hu.sellalix.codex;

import hu.sellalix.codex.api.ApiClient;
import hu.sellalix.codex.api.VersionInfo;
import hu.sellalix.codex.commands.ModCommands;
import hu.sellalix.codex.config.Config;
import hu.sellalix.codex.logic.DataSyncScheduler;
import hu.sellalix.codex.logic.PlayerDataCollector;
import hu.sellalix.codex.util.Logger;
import hu.sellalix.codex.util.SemVer;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VaultCodex.MOD_ID)
public class VaultCodex {

    public static final String MOD_ID = "vaultcodex";

    /**
     * Cache of the URL and key last passed to ApiClient.init, so a repeated applyConfig with
     * unchanged values does not re-initialise the client.
     */
    private String lastUrl = "";
    private String lastKey = "";

    /**
     * Set in the constructor, so get() returns null until Forge has constructed the mod.
     */
    private static VaultCodex INSTANCE;

    public VaultCodex() {
        INSTANCE = this;
        Config.register();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::setup);

        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(DataSyncScheduler.class);
    }

    public static VaultCodex get() {
        return INSTANCE;
    }

    public void applyConfig() {
        String newUrl = Config.API_URL.get();
        String newKey = Config.API_KEY.get();

        // A change to either value re-initialises the client with both values.
        if (!newUrl.equals(lastUrl) || !newKey.equals(lastKey)) {
            this.lastUrl = newUrl;
            this.lastKey = newKey;
            ApiClient.init(newUrl, newKey);
            Logger.info("API config applied.");
        }

        // Runs on every call, even when nothing changed, so reapplying config also refreshes the
        // version status.
        checkModVersion();
    }


    public void  checkModVersion() {

        String current = DataSyncScheduler.CURRENT_MOD_VERSION;
        // Without a known local version there is nothing to compare, so no request is made and the
        // status fields keep their previous values.
        if (current == null || current.isBlank()) {
            Logger.warn("Mod version is unknown. Skipping version check.");
            return;
        }
        CompletableFuture<VersionInfo> check = ApiClient.getVersionInfoAsync();

        // The callback runs when the future completes, normally on an ApiClient executor thread,
        // so the DataSyncScheduler fields are written off the server thread.
        check.thenAccept(info -> {
            if (info == null || info.latestModVersion == null || info.latestModVersion.isBlank()) {
                Logger.warn("Version check failed or no version returned. Skipping.");
                // Only the reason text changes here; versionOk and updateAvailable keep whatever a
                // previous check set.
                DataSyncScheduler.versionStatusReason = "Version check failed (API unreachable).";
                return;
            }

            DataSyncScheduler.LATEST_MOD_VERSION = info.latestModVersion;
            DataSyncScheduler.MIN_MOD_VERSION = info.minModVersion;
            applyVersionPolicy(current, info);
        });
    }

    /**
     * Decides in a fixed order: legacy exact-match, then major-version mismatch against the
     * minimum, then below-minimum, and otherwise compatible, with updateAvailable set only when
     * current is older than latest. Each blocking branch returns early so later branches never
     * overwrite its flags.
     */
    private void applyVersionPolicy(String currentRaw, VersionInfo info) {
        SemVer current = SemVer.parse(currentRaw);
        SemVer latest = SemVer.parse(info.latestModVersion);
        SemVer min = SemVer.parse(info.minModVersion);

        // Legacy
        if (info.isLegacyResponse() || current == null || latest == null) {
            // Legacy mode is also used when the current or latest string fails to parse, and
            // compares raw strings, so "1.2" and "1.2.0" count as a mismatch.
            boolean ok = info.latestModVersion.equals(currentRaw);
            DataSyncScheduler.versionOk = ok;
            DataSyncScheduler.updateAvailable = !ok;
            DataSyncScheduler.versionStatusReason = ok
                    ? "OK (legacy exact-match mode)."
                    : "Blocked: legacy exact-match mismatch (current " + currentRaw + ", required " + info.latestModVersion + ").";

            if (ok) {
                Logger.info("Mod version OK (legacy exact-match). Current: " + currentRaw);
            } else {
                Logger.error("Mod version mismatch. Current: " + currentRaw + ", required: " + info.latestModVersion);
                Logger.error("Disabling Codex sync features until the mod is updated.");
            }
            return;
        }

        // Minimum Version checks
        if (min != null) {
            // If min was non-blank but failed to parse, min is null and both minimum checks are
            // skipped, leaving the mod treated as compatible.
            if (!current.sameMajor(min)) {
                DataSyncScheduler.versionOk = false;
                DataSyncScheduler.updateAvailable = true;
                DataSyncScheduler.versionStatusReason = "Blocked: incompatible major version (mod " + current + ", required " + min + "+).";
                Logger.error("Incompatible mod major version. Current: " + current + ", minimum required: " + min);
                Logger.error("Disabling Codex sync features until the mod is updated.");
                return;
            }

            if (current.isOlderThan(min)) {
                DataSyncScheduler.versionOk = false;
                DataSyncScheduler.updateAvailable = true;
                DataSyncScheduler.versionStatusReason = "Blocked: mod older than minimum (mod " + current + ", minimum " + min + ").";
                Logger.error("Mod version below minimum. Current: " + current + ", minimum required: " + min);
                Logger.error("Disabling Codex sync features until the mod is updated.");
                return;
            }
        }

        // This version is ok.
        DataSyncScheduler.versionOk = true;

        // It is older than the latest version, that's ok for now.
        if (current.isOlderThan(latest)) {
            DataSyncScheduler.updateAvailable = true;
            DataSyncScheduler.versionStatusReason = "OK, but an update is available (mod " + current + ", latest " + latest + ").";
            Logger.warn("Codex mod is outdated but still compatible. Current: " + current + ", latest: " + latest + ". Sync remains enabled.");
        } else {
            DataSyncScheduler.updateAvailable = false;
            DataSyncScheduler.versionStatusReason = "OK (mod " + current + ").";
            // The schema is appended only when the server sent one, since VersionInfo uses -1 for
            // a missing field.
            Logger.info("Mod version OK. Current: " + current + (info.schemaVersion >= 0 ? ", payload schema: " + info.schemaVersion : ""));
        }
    }

    /**
     * The scheduler is started before applyConfig so it exists before the first client init and
     * version check.
     */
    private void setup(final FMLCommonSetupEvent event) {
        DataSyncScheduler.start();
        this.applyConfig();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer().f_19853_.m_5776_()) {
            return;
        }

        // Runs only when logout sync is enabled and the player is a ServerPlayer.
        if (Config.SYNC_ON_LOGOUT.get() && event.getPlayer() instanceof ServerPlayer serverPlayer) {
            // This availability probe is a blocking HEAD request with 2-second timeouts, made on
            // the thread that fires the logout event.
            if (!ApiClient.isApiAvailable()) {
                Logger.warn("API unreachable, logout sync skipped for {}", serverPlayer.m_7755_().getString());
                return;
            }
            Logger.info("Logout detected for player: {}", serverPlayer.m_7755_().getString());
            PlayerDataCollector.forceSyncPlayerData(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Repeats the version check at server start without touching the API client settings.
        this.checkModVersion();
    }


    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            if (!server.m_6846_().m_11303_(player.m_36316_())) return;

            String prefix = Config.PREFIX.get() + " ";
            String current = DataSyncScheduler.CURRENT_MOD_VERSION;
            String latest = DataSyncScheduler.LATEST_MOD_VERSION;
            // No message is sent until a version check has stored a latest version and flagged an
            // update.
            if (current == null || latest == null) return;
            if (!DataSyncScheduler.updateAvailable) return;

            // Compatible-but-outdated gets an informational notice; a blocked mod reports the
            // minimum, falling back to latest when the server gave no minimum.
            String message = DataSyncScheduler.versionOk
                    ? prefix + "A Codex mod update is available (current: " + current + ", latest: " + latest + "). Sync is still running."
                    : prefix + "Codex mod is outdated and sync is DISABLED. Minimum required: "
                    + (DataSyncScheduler.MIN_MOD_VERSION != null ? DataSyncScheduler.MIN_MOD_VERSION : latest)
                    + ", current: " + current;
            player.m_6352_(new TextComponent(message), player.m_142081_());
        }
    }
}
