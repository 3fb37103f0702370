// Stand-in for the_vault's legacy MetaProgressionGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Adds nothing to GreedNode.
 */
public class MetaProgressionGreedNode extends GreedNode {
    public MetaProgressionGreedNode(String id, String name, int tier, List<String> parentIds) {
        super(id, name, tier, parentIds);
    }
}
