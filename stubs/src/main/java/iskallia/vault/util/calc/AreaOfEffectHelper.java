// Stand-in for the_vault's AreaOfEffectHelper: the player's AREA_OF_EFFECT from their attribute snapshot.
package iskallia.vault.util.calc;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class AreaOfEffectHelper {
    private AreaOfEffectHelper() {}

    public static float getAreaOfEffectUnlimited(Player player) {
        return AttributeSnapshotHelper.sum(player, ModGearAttributes.AREA_OF_EFFECT);
    }
}
