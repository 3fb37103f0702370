// Stand-in helper for the_vault's items: reads a stack's NBT tag, with defaults when it has none.
package iskallia.vault.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ItemTags {
    private ItemTags() {}

    public static CompoundTag of(ItemStack stack) {
        return stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_();
    }

    public static List<String> strings(ItemStack stack, String key) {
        return strings(of(stack), key);
    }

    public static List<String> strings(CompoundTag tag, String key) {
        ListTag list = tag.m_128437_(key, Tag.STRING);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    /** The stack's "uses" with the vault ids in "usedVaults", as uses items keep them. */
    public static int uses(ItemStack stack) {
        return of(stack).m_128451_("uses");
    }

    public static List<String> usedVaults(ItemStack stack) {
        return strings(stack, "usedVaults");
    }
}
