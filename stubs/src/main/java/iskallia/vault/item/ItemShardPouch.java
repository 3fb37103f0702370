// Stand-in for the_vault's ItemShardPouch: the soul shards it holds ("shards").
package iskallia.vault.item;

import iskallia.vault.init.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemShardPouch extends Item {
    public static int getStoredShardCount(ItemStack stack) {
        return ItemTags.of(stack).m_128451_("shards");
    }

    public static ItemStack getContainedStack(ItemStack stack) {
        return new ItemStack(ModItems.SOUL_SHARD, getStoredShardCount(stack));
    }
}
