// Stand-in for the_vault's AttributeLimitHelper: the highest value some attributes may reach.
package iskallia.vault.util.calc;

import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.init.ModGearAttributes;

import java.util.Map;

import net.minecraft.world.entity.player.Player;

public final class AttributeLimitHelper {
    private static final Map<VaultGearAttribute<?>, Float> LIMITS = Map.of(
            ModGearAttributes.COOLDOWN_REDUCTION, 0.8F,
            ModGearAttributes.RESISTANCE, 0.6F,
            ModGearAttributes.BLOCK, 0.6F);

    private AttributeLimitHelper() {}

    /** Null for an attribute without a limit. */
    public static Float getLimit(VaultGearAttribute<?> attribute) {
        return LIMITS.get(attribute);
    }

    public static float getCooldownReductionLimit(Player player) {
        return LIMITS.get(ModGearAttributes.COOLDOWN_REDUCTION);
    }
}
