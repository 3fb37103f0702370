// Stand-in for the_vault's PlayerSkillBuildsData: each player's saved skill builds.
package iskallia.vault.world.data;

import iskallia.vault.skill.builds.SkillBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class PlayerSkillBuildsData extends PlayerData<List<SkillBuild>> {
    private static final PlayerSkillBuildsData INSTANCE = new PlayerSkillBuildsData();

    public static PlayerSkillBuildsData get(MinecraftServer server) {
        return INSTANCE;
    }

    public List<SkillBuild> getBuilds(UUID player) {
        return of(player);
    }

    @Override
    protected List<SkillBuild> create() {
        return new ArrayList<>();
    }
}
