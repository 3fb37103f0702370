// Stand-in for the_vault's CoinPouchItem: its bronze, silver, gold, platinum and greed coins
// ("coins": five counts).
package iskallia.vault.item;

import iskallia.vault.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CoinPouchItem extends Item {
    public static ItemStack[] getContainedStacks(ItemStack stack) {
        ListTag counts = ItemTags.of(stack).m_128437_("coins", Tag.INT);
        Item[] coins = ModItems.COINS;
        ItemStack[] stacks = new ItemStack[coins.length];
        for (int i = 0; i < coins.length; i++) {
            stacks[i] = new ItemStack(coins[i], i < counts.size() ? (Integer) counts.get(i) : 0);
        }
        return stacks;
    }
}
