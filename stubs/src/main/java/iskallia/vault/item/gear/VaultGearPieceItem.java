// Stand-in for the_vault's gear items (weapons, armour, ...): items of one gear type.
package iskallia.vault.item.gear;

import iskallia.vault.gear.VaultGearType;
import iskallia.vault.gear.item.VaultGearItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class VaultGearPieceItem extends Item implements VaultGearItem {
    private final VaultGearType type;

    public VaultGearPieceItem(VaultGearType type) {
        this.type = type;
    }

    @Override
    public VaultGearType getGearType(ItemStack stack) {
        return type;
    }
}
