// Stand-in for the_vault's CooldownHelper: the player's COOLDOWN_REDUCTION from their attribute snapshot.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class CooldownHelper {
    private CooldownHelper() {}

    public static float getCooldownMultiplierUnlimited(Player player) {
        return AttributeSnapshotHelper.sum(player, ModGearAttributes.COOLDOWN_REDUCTION);
    }
}
