// Stand-in for the_vault's VaultNecklaceItem: identified or not, with uses.
package iskallia.vault.item.gear;

import iskallia.vault.item.ItemTags;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class VaultNecklaceItem extends Item {
    public static boolean isIdentified(ItemStack stack) {
        return ItemTags.of(stack).m_128471_("identified");
    }

    public int getUses(ItemStack stack) {
        return ItemTags.uses(stack);
    }

    public List<String> getUsedVaults(ItemStack stack) {
        return ItemTags.usedVaults(stack);
    }
}
