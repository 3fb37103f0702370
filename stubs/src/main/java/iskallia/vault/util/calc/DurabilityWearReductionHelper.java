// Stand-in for the_vault's DurabilityWearReductionHelper: the player's DURABILITY_WEAR_REDUCTION from their attribute snapshot.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class DurabilityWearReductionHelper {
    private DurabilityWearReductionHelper() {}

    public static float getDurabilityWearReductionUnlimited(Player player) {
        return AttributeSnapshotHelper.sum(player, ModGearAttributes.DURABILITY_WEAR_REDUCTION);
    }
}
