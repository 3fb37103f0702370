// Stand-in for the_vault's legacy SkillPointGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Returns its constructor value as skill points.
 */
public class SkillPointGreedNode extends GreedNode {
    private final int value;

    public SkillPointGreedNode(String id, String name, int tier, List<String> parentIds, int value) {
        super(id, name, tier, parentIds);
        this.value = value;
    }

    public int getSkillPoints() {
        return value;
    }
}
