// Stand-in for the_vault's PlayerVaultStatsData: each player's level, experience and points.
package iskallia.vault.world.data;

import iskallia.vault.skill.PlayerVaultStats;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerVaultStatsData extends PlayerData<PlayerVaultStats> {
    private static final PlayerVaultStatsData INSTANCE = new PlayerVaultStatsData();

    public static PlayerVaultStatsData get(ServerLevel level) {
        // Ignores the level and saves nothing; the_vault keeps world saved data.
        return INSTANCE;
    }

    public PlayerVaultStats getVaultStats(Player player) {
        return of(player.m_142081_());
    }

    @Override
    protected PlayerVaultStats create() {
        return new PlayerVaultStats();
    }
}
