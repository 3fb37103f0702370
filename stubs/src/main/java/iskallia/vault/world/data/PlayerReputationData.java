// Stand-in for the_vault's PlayerReputationData: each player's reputation with each god.
package iskallia.vault.world.data;

import iskallia.vault.core.vault.influence.VaultGod;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class PlayerReputationData extends PlayerData<Map<VaultGod, Integer>> {
    private static final PlayerReputationData INSTANCE = new PlayerReputationData();

    public static PlayerReputationData get() {
        return INSTANCE;
    }

    public static int getReputation(UUID player, VaultGod god) {
        return INSTANCE.of(player).getOrDefault(god, 0);
    }

    @Override
    protected Map<VaultGod, Integer> create() {
        return new EnumMap<>(VaultGod.class);
    }
}
