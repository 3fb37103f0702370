// Stand-in for the_vault's GreedTrinketItem: a trinket with several effects ("trinkets" ids).
package iskallia.vault.item.gear;

import iskallia.vault.gear.trinket.TrinketEffect;
import iskallia.vault.item.ItemTags;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GreedTrinketItem extends Item {
    public static List<TrinketEffect<?>> getAllTrinkets(ItemStack stack) {
        return ItemTags.strings(stack, "trinkets").stream()
                .<TrinketEffect<?>>map(id -> TrinketEffect.get(new ResourceLocation(id))).filter(Objects::nonNull).toList();
    }
}
