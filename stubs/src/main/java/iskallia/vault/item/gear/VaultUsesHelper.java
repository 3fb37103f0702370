// Stand-in for the_vault's VaultUsesHelper: the uses of an item that wears out per vault.
package iskallia.vault.item.gear;

import iskallia.vault.item.ItemTags;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class VaultUsesHelper {
    private VaultUsesHelper() {}

    public static int getUses(ItemStack stack) {
        return ItemTags.uses(stack);
    }

    public static List<String> getUsedVaults(ItemStack stack) {
        return ItemTags.usedVaults(stack);
    }
}
