// Stand-in for the_vault's PrestigeTree: the prestige powers, and whether the player has seen
// the ladder unlock.
package iskallia.vault.skill.tree;

import iskallia.vault.skill.base.Skill;

import java.util.List;

public class PrestigeTree extends SkillTree {
    private boolean unlockSeen;

    public PrestigeTree(List<? extends Skill> skills) {
        super(skills);
    }

    public boolean isUnlockSeen() {
        return unlockSeen;
    }

    public void setUnlockSeen(boolean unlockSeen) {
        this.unlockSeen = unlockSeen;
    }
}
