// Stand-in for the_vault's BlockChanceHelper: the player's BLOCK from their attribute snapshot.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class BlockChanceHelper {
    private BlockChanceHelper() {}

    public static float getBlockChanceUnlimited(Player player) {
        return AttributeSnapshotHelper.sum(player, ModGearAttributes.BLOCK);
    }
}
