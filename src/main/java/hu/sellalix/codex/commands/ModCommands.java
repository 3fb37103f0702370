/*
 * Registers the /codex command with three subcommands: sync (every player or one named player),
 * status (a read-only report) and reload. Each subcommand is gated by a PermissionManager node
 * through Brigadier's requires filter, so a source lacking the node cannot run it. The sync paths
 * first check DataSyncScheduler.versionOk, then run ApiClient.isApiAvailableAsync, and only start
 * a sync inside its callback. Status reads shared static state from DataSyncScheduler and Config
 * without changing it, while reload refreshes Config before the objects that depend on it.
 */
package hu.sellalix.codex.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import hu.sellalix.codex.VaultCodex;
import hu.sellalix.codex.api.ApiClient;
import hu.sellalix.codex.config.Config;
import hu.sellalix.codex.logic.DataSyncScheduler;
import hu.sellalix.codex.logic.PlayerDataCollector;
import hu.sellalix.codex.permission.PermissionManager;
import hu.sellalix.codex.util.GreedTreeCompat;
import hu.sellalix.codex.util.PrestigeLadderCompat;
import hu.sellalix.codex.util.VaultTalentCompat;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers the /codex command tree. Each subcommand has its own PermissionManager check, and that
 * check alone decides who may run it.
 */
public class ModCommands {
    /**
     * Suggests the names of players who are online at the moment of tab completion. The argument
     * itself is a plain string, so any name can still be typed and is only checked when the
     * command runs.
     */
    private static final SuggestionProvider<CommandSourceStack> ONLINE_PLAYERS =
            (context, builder) -> {
                context.getSource().m_81377_().m_6846_().m_11314_()
                        .forEach(p -> builder.suggest(p.m_7755_().getString()));
                return builder.buildFuture();
            };

    /**
     * Must be called with the server's dispatcher for the command tree to exist. Every subcommand
     * passes the same third argument, 2, to PermissionManager.has alongside its own node name.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("codex")
                .then(Commands.m_82127_("sync")
                        .requires(src -> PermissionManager.has(src, "codex.sync", 2))
                        .executes(context -> {
                            // The prefix is read once per run and captured by the async callback,
                            // so every message from this run shares one prefix.
                            final String p = Config.PREFIX.get() + " ";
                            CommandSourceStack source = context.getSource();
                            // The version gate comes before any network call, so a blocked mod
                            // never contacts the API; returning 0 reports the command as failed.
                            if (!DataSyncScheduler.versionOk) {
                                source.m_81352_(new TextComponent(p + "Sync blocked: mod version mismatch (current " + DataSyncScheduler.CURRENT_MOD_VERSION + ", required " + DataSyncScheduler.LATEST_MOD_VERSION + "). Update the mod / web version."));
                                return 0;
                            }
                            source.m_81354_(new TextComponent(p + "Checking API availability...").m_130940_(ChatFormatting.GRAY), true);
                            
                            // Passing the server as the executor runs the callback on it, not on
                            // the thread that finished the availability check, so the messages and
                            // the sync call start from there.
                            ApiClient.isApiAvailableAsync().thenAcceptAsync(apiOk -> {
                                if (!apiOk) {
                                    source.m_81352_(new TextComponent(p + "API is unreachable! Sync aborted."));
                                    return;
                                }
                                
                                source.m_81354_(new TextComponent(p + "Manual sync triggered for ALL players...").m_130940_(ChatFormatting.GOLD), true);
                                
                                // Runs only after the API answered true; a false result stops at
                                // the early return above and nothing is synced.
                                DataSyncScheduler.syncAllPlayers(source.m_81377_(), true);
                            }, source.m_81377_());
                            
                            // Returns 1 as soon as the check is queued, so success here means the
                            // check started, not that any player was synced.
                            return 1;
                        })
                        .then(Commands.m_82129_("player", StringArgumentType.string())
                                .suggests(ONLINE_PLAYERS)
                                .executes(context -> {
                                    final String p = Config.PREFIX.get() + " ";
                                    CommandSourceStack source = context.getSource();
                                    // StringArgumentType.string() accepts one word or a quoted
                                    // string, so names with unusual characters can be quoted.
                                    String targetName = StringArgumentType.getString(context, "player");
                                    // The lookup yields null when no online player has that name,
                                    // which the next check turns into an error.
                                    ServerPlayer target = source.m_81377_().m_6846_().m_11255_(targetName);
                                    
                                    // The online check runs before the version check, so a missing
                                    // player is reported even when sync is also blocked by
                                    // version.
                                    if (target == null) {
                                        source.m_81352_(new TextComponent(p + "Player '" + targetName + "' is not online."));
                                        return 0;
                                    }
                                    if (!DataSyncScheduler.versionOk) {
                                        source.m_81352_(new TextComponent(p + "Sync blocked: mod version mismatch (current " + DataSyncScheduler.CURRENT_MOD_VERSION + ", required " + DataSyncScheduler.LATEST_MOD_VERSION + "). Update the mod / web version."));
                                        return 0;
                                    }
                                    source.m_81354_(new TextComponent(p + "Checking API availability...").m_130940_(ChatFormatting.GRAY), true);
                                    
                                    ApiClient.isApiAvailableAsync().thenAcceptAsync(apiOk -> {
                                        if (!apiOk) {
                                            source.m_81352_(new TextComponent(p + "API is unreachable! Sync aborted."));
                                            return;
                                        }
                                        source.m_81354_(new TextComponent(p + "Syncing player: " + targetName + " ...").m_130940_(ChatFormatting.GOLD), true);
                                        // The target object was resolved before the availability
                                        // check, and the same object is handed over here once the
                                        // callback runs.
                                        PlayerDataCollector.syncPlayerData(target);
                                        // Sent right after syncPlayerData returns, so it confirms
                                        // only that the call was made, not that data reached the
                                        // API.
                                        source.m_81354_(new TextComponent(p + "Background sync started for " + targetName + ".").m_130940_(ChatFormatting.GRAY), true);
                                    }, source.m_81377_());
                                    
                                    return 1;
                                })
                        )
                )
                
                .then(Commands.m_82127_("status")
                        .requires(src -> PermissionManager.has(src, "codex.status", 2))
                        .executes(context -> {
                            final String p = Config.PREFIX.get() + " ";
                            CommandSourceStack source = context.getSource();
                            
                            // Every value is read once at the start, so the report shows one
                            // snapshot of the scheduler and config state.
                            boolean schedulerEnabled = DataSyncScheduler.enabled;
                            boolean periodicEnabled = Config.ENABLE_PERIODIC_SYNC.get();
                            int intervalMinutes = Config.SYNC_INTERVAL_MINUTES.get();
                            int cacheSize = DataSyncScheduler.getCacheSize();
                            String currentVersion = DataSyncScheduler.CURRENT_MOD_VERSION;
                            String latestVersion = DataSyncScheduler.LATEST_MOD_VERSION;
                            int ticks = DataSyncScheduler.getTickCounter();
                            // Math.max clamps an interval of zero or below to one minute, and 20 *
                            // 60 converts minutes to ticks at twenty per second. Example: 5
                            // minutes gives 5 * 20 * 60 = 6000 ticks; with the counter at 4500 the
                            // report shows 1500.
                            int intervalTicks = Math.max(1, intervalMinutes) * 20 * 60;
                            // Clamped at zero so a counter already past the interval never shows a
                            // negative countdown.
                            int ticksRemaining = Math.max(0, intervalTicks - ticks);
                            
                            source.m_81354_(new TextComponent("=== Codex Status ===")
                                    .m_130940_(ChatFormatting.GOLD), false);
                            source.m_81354_(new TextComponent("- Scheduler enabled: " + schedulerEnabled)
                                    .m_130940_(schedulerEnabled ? ChatFormatting.GREEN : ChatFormatting.RED), false);
                            source.m_81354_(new TextComponent("- Periodic sync: " + periodicEnabled)
                                    .m_130940_(periodicEnabled ? ChatFormatting.GREEN : ChatFormatting.RED), false);
                            source.m_81354_(new TextComponent("- Sync interval: " + intervalMinutes + " minutes")
                                    .m_130940_(ChatFormatting.GRAY), false);
                            source.m_81354_(new TextComponent("- Next sync in: " + ticksRemaining + " ticks")
                                    .m_130940_(ChatFormatting.GRAY), false);
                            source.m_81354_(new TextComponent("- Cache entries: " + cacheSize)
                                    .m_130940_(ChatFormatting.GRAY), false);
                            source.m_81354_(new TextComponent("- Mod version: " + currentVersion)
                                    .m_130940_(ChatFormatting.GRAY), false);
                            source.m_81354_(new TextComponent("- Latest version: " + latestVersion)
                                    .m_130940_(ChatFormatting.GRAY), false);
                            // A null minimum is shown as "(not enforced)" rather than the text
                            // "null".
                            String minVersion = DataSyncScheduler.MIN_MOD_VERSION;
                            source.m_81354_(new TextComponent("- Minimum version: " + (minVersion != null ? minVersion : "(not enforced)"))
                                    .m_130940_(ChatFormatting.GRAY), false);
                            boolean vOk = DataSyncScheduler.versionOk;
                            source.m_81354_(new TextComponent("- Version OK (sync allowed): " + vOk)
                                    .m_130940_(vOk ? ChatFormatting.GREEN : ChatFormatting.RED), false);
                            // The update line appears only when an update is flagged; yellow means
                            // sync is still allowed, red means the version gate is blocking it.
                            if (DataSyncScheduler.updateAvailable) {
                                source.m_81354_(new TextComponent("- Update available: yes")
                                        .m_130940_(vOk ? ChatFormatting.YELLOW : ChatFormatting.RED), false);
                            }
                            source.m_81354_(new TextComponent("- Version status: " + DataSyncScheduler.versionStatusReason)
                                    .m_130940_(ChatFormatting.GRAY), false);
                            // Layout lines are optional; failures in the compat probes are ignored.
                            try {
                                boolean staged = VaultTalentCompat.isStagedLayout();
                                source.m_81354_(new TextComponent("- Talent layout: " + (staged ? "staged (u21 6872+)" : "legacy"))
                                        .m_130940_(ChatFormatting.GRAY), false);
                            } catch (Throwable ignored) {}
                            try {
                                boolean ladder = PrestigeLadderCompat.hasLadder();
                                source.m_81354_(new TextComponent("- Prestige layout: " + (ladder ? "ladder (pyramid, 22.0+)" : "legacy"))
                                        .m_130940_(ChatFormatting.GRAY), false);
                            } catch (Throwable ignored) {}
                            try {
                                boolean board = GreedTreeCompat.hasBoard();
                                source.m_81354_(new TextComponent("- Greed layout: " + (board ? "board (config tree, 22.0+)" : "legacy"))
                                        .m_130940_(ChatFormatting.GRAY), false);
                            } catch (Throwable ignored) {}
                            
                            // Status always returns 1, even if every probe failed.
                            return 1;
                        })
                )
                
                .then(Commands.m_82127_("reload")
                        .requires(src -> PermissionManager.has(src, "codex.reload", 2))
                        .executes(context -> {
                            // The prefix is read before Config.reload, so the confirmation still
                            // uses the prefix that was in force before the reload.
                            final String p = Config.PREFIX.get() + " ";
                            // Config is reloaded first so that applyConfig and
                            // DataSyncScheduler.reload, which run next, read the new values rather
                            // than the old ones.
                            Config.reload();
                            VaultCodex.get().applyConfig();
                            DataSyncScheduler.reload();
                            
                            // This confirmation is sent only after all three reload calls return;
                            // an exception from any of them skips it.
                            context.getSource().m_81354_(
                                    new TextComponent(p + "Configuration and cache reloaded!").m_130940_(ChatFormatting.GREEN),
                                    true
                            );
                            return 1;
                        })
                )
        );
    }
}
