// Stand-in for the_vault's ToolItem: gear that mines, of a material ("material" in its tag).
package iskallia.vault.item.tool;

import iskallia.vault.gear.VaultGearType;
import iskallia.vault.gear.item.VaultGearItem;
import iskallia.vault.item.ItemTags;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ToolItem extends Item implements VaultGearItem {
    /** Null for a stack without a material. */
    public static ToolMaterial getMaterial(ItemStack stack) {
        String material = ItemTags.of(stack).m_128461_("material");
        return material.isEmpty() ? null : ToolMaterial.valueOf(material.toUpperCase(Locale.ROOT));
    }

    @Override
    public VaultGearType getGearType(ItemStack stack) {
        return VaultGearType.TOOL;
    }
}
