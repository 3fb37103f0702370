// Stand-in for the_vault's legacy VaultTimeGreedNode.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

/**
 * Ticks are seconds times 20, so 30 seconds gives 600.
 */
public class VaultTimeGreedNode extends GreedNode {
    private final int additionalSeconds;

    public VaultTimeGreedNode(String id, String name, int tier, List<String> parentIds, int additionalSeconds) {
        super(id, name, tier, parentIds);
        this.additionalSeconds = additionalSeconds;
    }

    public int getAdditionalSeconds() {
        return additionalSeconds;
    }

    public int getAdditionalTicks() {
        return additionalSeconds * 20;
    }
}
