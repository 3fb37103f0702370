// Stand-in for the_vault's DripPower: what a drip level gives held weapons (more damage) and worn
// gear (less damage taken).
package iskallia.vault.gear.drip;

import iskallia.vault.gear.VaultGearType;
import iskallia.vault.gear.item.VaultGearItem;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

public final class DripPower {
    private static final Set<VaultGearType> HELD = EnumSet.of(VaultGearType.SWORD, VaultGearType.AXE,
            VaultGearType.WAND, VaultGearType.SHIELD, VaultGearType.FOCUS, VaultGearType.TOOL);

    private DripPower() {}

    /** Null for a stack that is no gear. */
    public static VaultGearType dripGearType(ItemStack stack) {
        return stack.m_41720_() instanceof VaultGearItem gear ? gear.getGearType(stack) : null;
    }

    public static boolean isHeldType(VaultGearType type) {
        return HELD.contains(type);
    }

    /** 5% more damage per level. */
    public static float heldDamageBonus(int level) {
        return 0.05F * level;
    }

    /** 3% less damage taken per level, down to half. */
    public static float wornDamageTakenShare(int level) {
        return Math.max(0.5F, 1.0F - 0.03F * level);
    }
}
