// Stand-in for the_vault's PlayerTalentsData: each player's TalentTree.
package iskallia.vault.world.data;

import iskallia.vault.init.ModConfigs;
import iskallia.vault.skill.tree.TalentTree;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerTalentsData extends PlayerData<TalentTree> {
    private static final PlayerTalentsData INSTANCE = new PlayerTalentsData();

    public static PlayerTalentsData get(ServerLevel level) {
        // One shared in-memory instance whatever the level, unlike the_vault's saved data.
        return INSTANCE;
    }

    public TalentTree getTalents(Player player) {
        return of(player.m_142081_());
    }

    @Override
    protected TalentTree create() {
        return ModConfigs.TALENTS.newTree();
    }
}
