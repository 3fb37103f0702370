// Stand-in for the_vault's legacy XpGainGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Returns its constructor value as the multiplier.
 */
public class XpGainGreedNode extends GreedNode {
    private final float value;

    public XpGainGreedNode(String id, String name, int tier, List<String> parentIds, float value) {
        super(id, name, tier, parentIds);
        this.value = value;
    }

    public float getXpMultiplier() {
        return value;
    }
}
