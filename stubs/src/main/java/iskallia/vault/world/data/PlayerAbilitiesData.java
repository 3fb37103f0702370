// Stand-in for the_vault's PlayerAbilitiesData: each player's AbilityTree.
package iskallia.vault.world.data;

import iskallia.vault.init.ModConfigs;
import iskallia.vault.skill.tree.AbilityTree;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerAbilitiesData extends PlayerData<AbilityTree> {
    private static final PlayerAbilitiesData INSTANCE = new PlayerAbilitiesData();

    public static PlayerAbilitiesData get(ServerLevel level) {
        // Level ignored; one unsaved instance, unlike the_vault's world saved data.
        return INSTANCE;
    }

    public AbilityTree getAbilities(Player player) {
        return of(player.m_142081_());
    }

    @Override
    protected AbilityTree create() {
        return ModConfigs.ABILITIES.newTree();
    }
}
