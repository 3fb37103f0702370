// Stand-in for the_vault's LuckyHitHelper: the player's LUCKY_HIT_CHANCE from their attribute snapshot.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class LuckyHitHelper {
    private LuckyHitHelper() {}

    public static float getLuckyHitChanceUnlimited(Player player) {
        return AttributeSnapshotHelper.sum(player, ModGearAttributes.LUCKY_HIT_CHANCE);
    }
}
