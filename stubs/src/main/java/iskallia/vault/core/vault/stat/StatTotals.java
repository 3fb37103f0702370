// Stand-in for the_vault's StatTotals: a player's vault counts by outcome.
package iskallia.vault.core.vault.stat;

public record StatTotals(int getCompleted, int getBailed, int getFailed) {
    public int getTotalVaults() {
        return getCompleted + getBailed + getFailed;
    }
}
