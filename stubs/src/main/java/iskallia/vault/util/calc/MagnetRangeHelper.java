// Stand-in for the_vault's MagnetRangeHelper: the player's RANGE from their attribute snapshot.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class MagnetRangeHelper {
    private MagnetRangeHelper() {}

    public static float getRange(Player player) {
        return AttributeSnapshotHelper.sum(player, ModGearAttributes.RANGE);
    }
}
