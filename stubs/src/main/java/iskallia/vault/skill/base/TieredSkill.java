// Stand-in for the_vault's TieredSkill: a skill learned tier by tier; each tier is a learnable
// entry with its own cost. Gear can add bonus tiers to a learned one.
package iskallia.vault.skill.base;

import java.util.List;

public class TieredSkill extends LearnableSkill {
    private final List<LearnableSkill> tiers;
    private int tier;
    private int bonusTier;

    public TieredSkill(String id, String name, int unlockLevel, int regretCost, List<LearnableSkill> tiers) {
        super(id, name, unlockLevel, tiers.isEmpty() ? 0 : tiers.get(0).getLearnPointCost(), regretCost);
        this.tiers = tiers;
        tiers.forEach(this::adopt);
    }

    public List<LearnableSkill> getTiers() {
        return tiers;
    }

    /** The current tier's entry (the first one while nothing is learned). */
    public LearnableSkill getChild() {
        return tiers.get(Math.max(1, tier) - 1);
    }

    public void setTier(int tier, int bonusTier) {
        this.tier = Math.min(tier, tiers.size());
        this.bonusTier = bonusTier;
        for (int i = 0; i < tiers.size(); i++) tiers.get(i).setLearned(i < this.tier);
    }

    public int getUnmodifiedTier() {
        return tier;
    }

    public int getActualTier() {
        return tier > 0 ? tier + bonusTier : 0;
    }

    public int getMaxLearnableTier() {
        return tiers.size();
    }

    @Override
    public boolean isUnlocked() {
        return tier > 0;
    }

    @Override
    public int getSpentLearnPoints() {
        return tiers.stream().limit(tier).mapToInt(LearnableSkill::getLearnPointCost).sum();
    }
}
