// Stand-in for the_vault's AbilityPowerHelper: the player's ABILITY_POWER from their attribute snapshot.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class AbilityPowerHelper {
    private AbilityPowerHelper() {}

    public static float getAbilityPower(Player player) {
        return AttributeSnapshotHelper.sum(player, ModGearAttributes.ABILITY_POWER);
    }
}
