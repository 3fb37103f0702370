// Stand-in for the_vault's VaultCharmItem: a god's charm with its reputation and particle.
package iskallia.vault.item.gear;

import iskallia.vault.core.vault.influence.VaultGod;
import iskallia.vault.item.ItemTags;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class VaultCharmItem extends Item {
    public static String getParticleLoc(ItemStack stack) {
        return ItemTags.of(stack).m_128461_("particle");
    }

    public static int getGodReputation(ItemStack stack) {
        return ItemTags.of(stack).m_128451_("reputation");
    }

    public static Optional<VaultGod> getGod(ItemStack stack) {
        String god = ItemTags.of(stack).m_128461_("god");
        return god.isEmpty() ? Optional.empty() : Optional.of(VaultGod.valueOf(god));
    }
}
