// Stand-in for the_vault's SoulChanceHelper: the player's SOUL_QUANTITY from their attribute snapshot.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class SoulChanceHelper {
    private SoulChanceHelper() {}

    public static float getSoulChance(Player player) {
        return AttributeSnapshotHelper.sum(player, ModGearAttributes.SOUL_QUANTITY);
    }
}
