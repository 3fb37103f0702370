// Stand-in for the_vault's GreedTree: a player's greed tier and the board nodes they learned.
package iskallia.vault.greed;

import iskallia.vault.skill.tree.SkillTree;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps greed progress in public mutable fields that the getters return directly; the base tree
 * gets no skills.
 */
public class GreedTree extends SkillTree {
    public int greedTier;
    public int greedReputation;
    public final Set<String> learnedNodes = new LinkedHashSet<>();
    public int respecsThisTier;
    public int grantedSkillPoints;
    public int legacySkillPoints;
    public boolean unlockSeen;

    public GreedTree() {
        super(List.of());
    }

    public int getGreedTier() {
        return greedTier;
    }

    public Set<String> getLearnedNodes() {
        return learnedNodes;
    }

    public int getRespecsThisTier() {
        return respecsThisTier;
    }

    public int getGrantedSkillPoints() {
        return grantedSkillPoints;
    }

    public int getLegacySkillPoints() {
        return legacySkillPoints;
    }

    public boolean isUnlockSeen() {
        return unlockSeen;
    }
}
