// Stand-in for the_vault's PlayerGreedData: each player's greed artifacts and herald.
package iskallia.vault.world.data;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerGreedData extends PlayerData<PlayerGreedData.ArtifactData> {
    private static final PlayerGreedData INSTANCE = new PlayerGreedData();

    public static PlayerGreedData get(ServerLevel level) {
        return INSTANCE;
    }

    public ArtifactData get(Player player) {
        return of(player.m_142081_());
    }

    @Override
    protected ArtifactData create() {
        return new ArtifactData();
    }

    public static class ArtifactData {
        public boolean artifactsCompleted;
        public boolean heraldCompleted;

        public boolean hasCompletedArtifacts() {
            return artifactsCompleted;
        }

        public boolean hasCompletedHerald() {
            return heraldCompleted;
        }
    }
}
