// Stand-in for the_vault's PrestigePower: a power on a ladder tier, bought with knowledge, from a
// greed tier on.
package iskallia.vault.skill.prestige.core;

import iskallia.vault.skill.base.LearnableSkill;

public class PrestigePower extends LearnableSkill {
    private final int tier;
    private final int learnKnowledgeCost;
    public final int requiredGreedTier;

    public PrestigePower(String id, String name, int tier, int learnKnowledgeCost, int requiredGreedTier) {
        super(id, name, 0, learnKnowledgeCost, 0);
        this.tier = tier;
        this.learnKnowledgeCost = learnKnowledgeCost;
        this.requiredGreedTier = requiredGreedTier;
    }

    public int getTier() {
        return tier;
    }

    public int getLearnKnowledgeCost() {
        return learnKnowledgeCost;
    }
}
