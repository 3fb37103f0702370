// Stand-in for the_vault's PlayerVaultStats: a player's vault level, experience and points.
package iskallia.vault.skill;

import iskallia.vault.init.ModConfigs;

public class PlayerVaultStats {
    public int vaultLevel;
    public int exp;
    public int unspentSkillPoints;
    public int unspentKnowledgePoints;
    public int unspentExpertisePoints;
    public int unspentPrestigePoints;
    public int totalSpentKnowledgePoints;
    public int totalSpentPrestigePoints;

    /** The highest vault level reachable at a greed tier. */
    public static int getLevelCap(int greedTier) {
        return ModConfigs.LEVELS_META.getLevelCap(greedTier);
    }

    public int getVaultLevel() {
        return vaultLevel;
    }

    public int getExp() {
        return exp;
    }

    public int getExpNeededToNextLevel() {
        return ModConfigs.LEVELS_META.getTnl(vaultLevel);
    }

    public int getUnspentSkillPoints() {
        return unspentSkillPoints;
    }

    public int getUnspentKnowledgePoints() {
        return unspentKnowledgePoints;
    }

    public int getUnspentExpertisePoints() {
        return unspentExpertisePoints;
    }

    public int getUnspentPrestigePoints() {
        return unspentPrestigePoints;
    }

    public int getTotalSpentKnowledgePoints() {
        return totalSpentKnowledgePoints;
    }

    public int getTotalSpentPrestigePoints() {
        return totalSpentPrestigePoints;
    }
}
