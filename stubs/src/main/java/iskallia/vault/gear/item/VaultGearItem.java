// Stand-in for the_vault's VaultGearItem: an item whose stacks carry gear data.
package iskallia.vault.gear.item;

import iskallia.vault.gear.VaultGearType;

import net.minecraft.world.item.ItemStack;

public interface VaultGearItem {
    VaultGearType getGearType(ItemStack stack);
}
