// Stand-in for the_vault's legacy ImbuementChanceGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Returns its constructor value as the chance.
 */
public class ImbuementChanceGreedNode extends GreedNode {
    private final float value;

    public ImbuementChanceGreedNode(String id, String name, int tier, List<String> parentIds, float value) {
        super(id, name, tier, parentIds);
        this.value = value;
    }

    public float getImbuementChance() {
        return value;
    }
}
