// Stand-in for the_vault's greed config: the reputation each greed tier needs.
package iskallia.vault.config;

public class GreedConfig {
    private final int[] reputationThresholds;

    public GreedConfig(int... reputationThresholds) {
        this.reputationThresholds = reputationThresholds;
    }

    /** The last threshold holds for every tier past the list. */
    public int getReputationThreshold(int greedTier) {
        return reputationThresholds[Math.max(0, Math.min(greedTier, reputationThresholds.length - 1))];
    }
}
