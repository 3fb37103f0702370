// Stand-in for the_vault's PlayerResearchesData: each player's researches.
package iskallia.vault.world.data;

import iskallia.vault.research.ResearchTree;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerResearchesData extends PlayerData<ResearchTree> {
    private static final PlayerResearchesData INSTANCE = new PlayerResearchesData();

    public static PlayerResearchesData get(ServerLevel level) {
        // Level unused; nothing persists, unlike the_vault's saved world data.
        return INSTANCE;
    }

    public ResearchTree getResearches(Player player) {
        return of(player.m_142081_());
    }

    @Override
    protected ResearchTree create() {
        return new ResearchTree();
    }
}
