// Stand-in for the_vault's PlayerGreedTreeData: each player's greed tier, reputation and board.
package iskallia.vault.world.data;

import iskallia.vault.greed.GreedTree;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerGreedTreeData extends PlayerData<GreedTree> {
    private static final PlayerGreedTreeData INSTANCE = new PlayerGreedTreeData();

    public static PlayerGreedTreeData get(ServerLevel level) {
        return INSTANCE;
    }

    public GreedTree getGreedTree(Player player) {
        return of(player.m_142081_());
    }

    public int getGreedTier(Player player) {
        return getGreedTree(player).greedTier;
    }

    public int getGreedReputation(Player player) {
        return getGreedTree(player).greedReputation;
    }

    @Override
    protected GreedTree create() {
        return new GreedTree();
    }
}
