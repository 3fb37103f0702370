// Stand-in for the_vault's legacy CryonicFocusGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Adds nothing to GreedNode.
 */
public class CryonicFocusGreedNode extends GreedNode {
    public CryonicFocusGreedNode(String id, String name, int tier, List<String> parentIds) {
        super(id, name, tier, parentIds);
    }
}
