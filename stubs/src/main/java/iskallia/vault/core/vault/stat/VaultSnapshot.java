// Stand-in for the_vault's VaultSnapshot: a vault as it started and as it ended.
package iskallia.vault.core.vault.stat;

import iskallia.vault.core.vault.Vault;

public class VaultSnapshot {
    private final Vault start;
    private final Vault end;
    private final long timestamp;

    public VaultSnapshot(Vault start, Vault end, long timestamp) {
        this.start = start;
        this.end = end;
        this.timestamp = timestamp;
    }

    public Vault getStart() {
        return start;
    }

    /** Null while the vault has not ended. */
    public Vault getEnd() {
        return end;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
