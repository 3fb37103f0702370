// Stand-in for the_vault's PlayerVaultHistoryData: each player's finished vault ids and their
// totals by outcome.
package iskallia.vault.world.data;

import iskallia.vault.core.vault.stat.StatCollector;
import iskallia.vault.core.vault.stat.StatTotals;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class PlayerVaultHistoryData extends PlayerData<PlayerVaultHistoryData.History> {
    private static final PlayerVaultHistoryData INSTANCE = new PlayerVaultHistoryData();

    public static class History {
        private final Set<UUID> vaultIds = new LinkedHashSet<>();
        private final Map<StatCollector.Completion, Integer> counts = new EnumMap<>(StatCollector.Completion.class);
    }

    public static PlayerVaultHistoryData get(MinecraftServer server) {
        return INSTANCE;
    }

    public synchronized void record(UUID player, UUID vaultId, StatCollector.Completion completion) {
        History history = of(player);
        history.vaultIds.add(vaultId);
        history.counts.merge(completion, 1, Integer::sum);
    }

    public synchronized Set<UUID> getVaultIds(UUID player) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(of(player).vaultIds));
    }

    /** Whether the table is still counting old vaults; this stand-in counts as vaults finish. */
    public boolean isCounting() {
        return false;
    }

    public synchronized StatTotals getTotals(UUID player) {
        Map<StatCollector.Completion, Integer> counts = of(player).counts;
        return new StatTotals(counts.getOrDefault(StatCollector.Completion.COMPLETED, 0),
                counts.getOrDefault(StatCollector.Completion.BAILED, 0), counts.getOrDefault(StatCollector.Completion.FAILED, 0));
    }

    @Override
    protected History create() {
        return new History();
    }
}
