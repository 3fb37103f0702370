// Stand-in for the_vault's ResistanceHelper: the player's RESISTANCE from their attribute snapshot, up to its limit.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class ResistanceHelper {
    private ResistanceHelper() {}

    public static float getResistance(Player player, Object attacker) {
        return Math.min(AttributeSnapshotHelper.sum(player, ModGearAttributes.RESISTANCE), AttributeLimitHelper.getLimit(ModGearAttributes.RESISTANCE));
    }
}
