// Stand-in for the_vault's legacy GreedReputationGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Returns its constructor value as the multiplier.
 */
public class GreedReputationGreedNode extends GreedNode {
    private final float value;

    public GreedReputationGreedNode(String id, String name, int tier, List<String> parentIds, float value) {
        super(id, name, tier, parentIds);
        this.value = value;
    }

    public float getReputationMultiplier() {
        return value;
    }
}
