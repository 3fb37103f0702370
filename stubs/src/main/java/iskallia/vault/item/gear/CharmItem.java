// Stand-in for the_vault's CharmItem: uses, used vaults and an optional affinity ("value").
package iskallia.vault.item.gear;

import iskallia.vault.item.ItemTags;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CharmItem extends Item {
    public static int getUses(ItemStack stack) {
        return ItemTags.uses(stack);
    }

    public static List<String> getUsedVaults(ItemStack stack) {
        return ItemTags.usedVaults(stack);
    }

    public static boolean hasValue(ItemStack stack) {
        return ItemTags.of(stack).m_128441_("value");
    }

    public static float getValue(ItemStack stack) {
        return ItemTags.of(stack).getFloat("value");
    }
}
