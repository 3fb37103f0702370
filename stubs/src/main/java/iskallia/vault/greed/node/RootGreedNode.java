// Stand-in for the_vault's legacy RootGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Adds nothing; isRoot depends only on parentIds.
 */
public class RootGreedNode extends GreedNode {
    public RootGreedNode(String id, String name, int tier, List<String> parentIds) {
        super(id, name, tier, parentIds);
    }
}
