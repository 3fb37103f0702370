// Stand-in for the_vault's PrestigePowersConfig: the prestige powers and their ladder.
package iskallia.vault.config;

import iskallia.vault.skill.tree.PrestigeTree;

import java.util.function.Supplier;

public class PrestigePowersConfig extends TreeConfig<PrestigeTree> {
    private final Ladder ladder;

    public PrestigePowersConfig(Supplier<PrestigeTree> factory, Ladder ladder) {
        super(factory);
        this.ladder = ladder;
    }

    public Ladder getLadder() {
        return ladder;
    }

    /** Tiers 1..n with a price each; every power owned on a tier raises its next price. */
    public static class Ladder {
        private final int[] tierPrices;
        private final int stepPercentPerTierOwned;
        private final int unlockLevel;
        private final boolean heraldRequired;

        public Ladder(int[] tierPrices, int stepPercentPerTierOwned, int unlockLevel, boolean heraldRequired) {
            this.tierPrices = tierPrices;
            this.stepPercentPerTierOwned = stepPercentPerTierOwned;
            this.unlockLevel = unlockLevel;
            this.heraldRequired = heraldRequired;
        }

        public int getTierCount() {
            return tierPrices.length;
        }

        public int getTierPrice(int tier) {
            return tierPrices[tier - 1];
        }

        public int getStepPercentPerTierOwned() {
            return stepPercentPerTierOwned;
        }

        public int getUnlockLevel() {
            return unlockLevel;
        }

        public boolean isHeraldRequired() {
            return heraldRequired;
        }
    }
}
