// Stand-in for the_vault's legacy GreedNode: a node of the tiered greed tree.
package iskallia.vault.greed;

import iskallia.vault.skill.base.LearnableSkill;

import java.util.List;

public class GreedNode extends LearnableSkill {
    private final int tier;
    private final List<String> parentIds;

    public GreedNode(String id, String name, int tier, List<String> parentIds) {
        super(id, name, 0, 1, 0);
        this.tier = tier;
        this.parentIds = parentIds;
    }

    public boolean isRoot() {
        return parentIds.isEmpty();
    }

    public List<String> getParentIds() {
        return parentIds;
    }
}
