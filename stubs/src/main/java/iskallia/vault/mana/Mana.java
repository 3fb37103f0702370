// Stand-in for the_vault's Mana: 100 base mana plus the player's mana attributes.
package iskallia.vault.mana;

import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.player.Player;

public final class Mana {
    private Mana() {}

    public static float getMax(Player player) {
        return 100.0F + AttributeSnapshotHelper.sum(player, ModGearAttributes.MANA_ADDITIVE);
    }

    /** Mana regained per second, as a share of the maximum. */
    public static float getRegenPerSecond(Player player) {
        return 0.05F + AttributeSnapshotHelper.sum(player, ModGearAttributes.MANA_REGEN_ADDITIVE_PERCENTILE);
    }
}
