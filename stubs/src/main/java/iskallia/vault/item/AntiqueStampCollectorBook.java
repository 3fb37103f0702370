// Stand-in for the_vault's AntiqueStampCollectorBook: how many of each antique it holds
// ("antiques": {id: count}).
package iskallia.vault.item;

import iskallia.vault.antique.Antique;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AntiqueStampCollectorBook extends Item {
    public static StoredAntiques getStoredAntiques(ItemStack stack) {
        return new StoredAntiques(ItemTags.of(stack).m_128469_("antiques"));
    }

    public static class StoredAntiques {
        private final CompoundTag counts;

        StoredAntiques(CompoundTag counts) {
            this.counts = counts;
        }

        public StoredAntiqueInfo getInfo(Antique antique) {
            return new StoredAntiqueInfo(counts.m_128451_(antique.getRegistryName().toString()));
        }
    }

    public record StoredAntiqueInfo(int getCount) {}
}
