// Stand-in for the_vault's PlayerExpertisesData: each player's ExpertiseTree.
package iskallia.vault.world.data;

import iskallia.vault.init.ModConfigs;
import iskallia.vault.skill.tree.ExpertiseTree;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerExpertisesData extends PlayerData<ExpertiseTree> {
    private static final PlayerExpertisesData INSTANCE = new PlayerExpertisesData();

    public static PlayerExpertisesData get(ServerLevel level) {
        // Level ignored: one in-memory instance, where the_vault reads world saved data.
        return INSTANCE;
    }

    public ExpertiseTree getExpertises(Player player) {
        return of(player.m_142081_());
    }

    @Override
    protected ExpertiseTree create() {
        return ModConfigs.EXPERTISES.newTree();
    }
}
