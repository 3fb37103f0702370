// Stand-in for the_vault's legacy AbilityUpgradeGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Adds nothing to GreedNode.
 */
public class AbilityUpgradeGreedNode extends GreedNode {
    public AbilityUpgradeGreedNode(String id, String name, int tier, List<String> parentIds) {
        super(id, name, tier, parentIds);
    }
}
