// Stand-in for the_vault's CompanionItem: a pet's name, type, level, experience, hearts, owner
// and relics ("relics": {slot: {model, modifiers: [ids]}}).
package iskallia.vault.item;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CompanionItem extends Item {
    public static String getPetName(ItemStack stack) {
        return ItemTags.of(stack).m_128461_("petName");
    }

    public static String getPetType(ItemStack stack) {
        return ItemTags.of(stack).m_128461_("petType");
    }

    public static int getCompanionLevel(ItemStack stack) {
        return ItemTags.of(stack).m_128451_("level");
    }

    public static int getCompanionXP(ItemStack stack) {
        return ItemTags.of(stack).m_128451_("xp");
    }

    public static int getCompanionHearts(ItemStack stack) {
        return ItemTags.of(stack).m_128451_("hearts");
    }

    public static String getOwnerName(ItemStack stack) {
        return ItemTags.of(stack).m_128461_("owner");
    }

    /** Relic slot to its model index and modifier ids. */
    public static Map<Integer, Pair<Integer, List<ResourceLocation>>> getAllRelics(ItemStack stack) {
        CompoundTag relics = ItemTags.of(stack).m_128469_("relics");
        Map<Integer, Pair<Integer, List<ResourceLocation>>> out = new TreeMap<>();
        for (String slot : relics.m_128431_()) {
            CompoundTag relic = relics.m_128469_(slot);
            ListTag ids = relic.m_128437_("modifiers", Tag.STRING);
            List<ResourceLocation> modifiers = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) modifiers.add(new ResourceLocation(ids.m_128778_(i)));
            out.put(Integer.parseInt(slot), new Pair<>(relic.m_128451_("model"), modifiers));
        }
        return out;
    }
}
