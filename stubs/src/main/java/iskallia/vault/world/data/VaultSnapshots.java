// Stand-in for the_vault's VaultSnapshots: every vault's snapshot, newest finished ones first on
// request.
package iskallia.vault.world.data;

import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.stat.VaultSnapshot;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VaultSnapshots {
    private static final List<VaultSnapshot> SNAPSHOTS = new CopyOnWriteArrayList<>();

    private VaultSnapshots() {}

    public static void add(VaultSnapshot snapshot) {
        SNAPSHOTS.add(snapshot);
    }

    public static List<VaultSnapshot> getAll() {
        return List.copyOf(SNAPSHOTS);
    }

    /** The finished vaults among these ids, newest first, at most limit of them. */
    public static List<VaultSnapshot> getNewestFinished(Set<UUID> vaultIds, int limit) {
        return SNAPSHOTS.stream().filter(s -> s.getEnd() != null && vaultIds.contains(s.getEnd().get(Vault.ID)))
                .sorted(Comparator.comparingLong(VaultSnapshot::getTimestamp).reversed()).limit(limit).toList();
    }
}
