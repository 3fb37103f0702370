// Stand-in for the_vault's levels meta: experience to the next level, the level cap of each greed
// tier and the greed tiers' experience multiplier.
package iskallia.vault.config;

public class LevelsMetaConfig {
    private final int baseTnl;
    private final int tnlPerLevel;
    private final int baseLevelCap;
    private final int levelCapPerGreedTier;
    private final double xpMultiplierPerGreedTier;

    public LevelsMetaConfig(int baseTnl, int tnlPerLevel, int baseLevelCap, int levelCapPerGreedTier, double xpMultiplierPerGreedTier) {
        this.baseTnl = baseTnl;
        this.tnlPerLevel = tnlPerLevel;
        this.baseLevelCap = baseLevelCap;
        this.levelCapPerGreedTier = levelCapPerGreedTier;
        this.xpMultiplierPerGreedTier = xpMultiplierPerGreedTier;
    }

    public int getTnl(int level) {
        return baseTnl + tnlPerLevel * level;
    }

    public int getLevelCap(int greedTier) {
        return baseLevelCap + levelCapPerGreedTier * Math.max(0, greedTier);
    }

    public double getGreedTierXpMultiplier(int greedTier) {
        return 1.0 + xpMultiplierPerGreedTier * Math.max(0, greedTier);
    }
}
