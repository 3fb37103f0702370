// Stand-in for the_vault's PlayerPrestigePowersData: each player's PrestigeTree.
package iskallia.vault.world.data;

import iskallia.vault.init.ModConfigs;
import iskallia.vault.skill.tree.PrestigeTree;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerPrestigePowersData extends PlayerData<PrestigeTree> {
    private static final PlayerPrestigePowersData INSTANCE = new PlayerPrestigePowersData();

    public static PlayerPrestigePowersData get(ServerLevel level) {
        // Ignores the level; the_vault instead loads this from world saved data.
        return INSTANCE;
    }

    public PrestigeTree getPowers(Player player) {
        return of(player.m_142081_());
    }

    @Override
    protected PrestigeTree create() {
        return ModConfigs.PRESTIGE_POWERS.newTree();
    }
}
