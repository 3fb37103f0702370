// Stand-in for the_vault's TrinketItem: a trinket with one effect ("trinket" id).
package iskallia.vault.item.gear;

import iskallia.vault.gear.trinket.TrinketEffect;
import iskallia.vault.item.ItemTags;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class TrinketItem extends Item {
    public static Optional<TrinketEffect<?>> getTrinket(ItemStack stack) {
        String id = ItemTags.of(stack).m_128461_("trinket");
        return id.isEmpty() ? Optional.empty() : Optional.ofNullable(TrinketEffect.get(new ResourceLocation(id)));
    }
}
