// Stand-in for the_vault's VaultGearData: a gear stack's rarity, level, state, repair slots,
// base attributes and rolled modifiers, read from the stack's NBT tag:
// {rarity, itemLevel, corrupted, sealed, imbued, repairSlots, usedRepairSlots,
//  attributes: [{attribute, value}], implicits|prefixes|suffixes: [{attribute, value, tier, id, categories}]}.
package iskallia.vault.gear.data;

import iskallia.vault.gear.VaultGearRarity;
import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.gear.attribute.VaultGearAttributeInstance;
import iskallia.vault.gear.attribute.VaultGearAttributeRegistry;
import iskallia.vault.gear.attribute.VaultGearModifier;
import iskallia.vault.gear.attribute.ability.AbilityLevelAttribute;
import iskallia.vault.gear.attribute.type.VaultGearAttributeTypeMerger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Parses the whole tag once at construction: the base attribute list first, then one modifier list
 * per affix type. An unknown attribute id or category name therefore throws while reading, and an
 * unknown rarity name throws in getRarity. read uses an empty tag for a stack without one, which
 * gives zero, false, COMMON and empty lists. Lookups scan base attributes before modifiers and
 * match attributes by identity. get folds every match with the merger, so values 2.0 and 0.5 with
 * floatSum give 2.5.
 */
public class VaultGearData {
    private final CompoundTag tag;
    private final List<VaultGearAttributeInstance<?>> attributes = new ArrayList<>();
    private final Map<VaultGearModifier.AffixType, List<VaultGearModifier<?>>> modifiers = new EnumMap<>(VaultGearModifier.AffixType.class);

    private VaultGearData(CompoundTag tag) {
        this.tag = tag;
        ListTag base = tag.m_128437_("attributes", Tag.COMPOUND);
        for (int i = 0; i < base.size(); i++) {
            attributes.add(readInstance(base.m_128728_(i)));
        }
        for (VaultGearModifier.AffixType type : VaultGearModifier.AffixType.values()) {
            List<VaultGearModifier<?>> list = new ArrayList<>();
            ListTag rolled = tag.m_128437_(switch (type) {
                case IMPLICIT -> "implicits";
                case PREFIX -> "prefixes";
                case SUFFIX -> "suffixes";
            }, Tag.COMPOUND);
            for (int i = 0; i < rolled.size(); i++) {
                list.add(readModifier(rolled.m_128728_(i)));
            }
            modifiers.put(type, list);
        }
    }

    public static VaultGearData read(ItemStack stack) {
        return new VaultGearData(stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_());
    }

    /** An attribute value from NBT: a byte is a flag, a "ns:path" string an id, a compound an ability level. */
    public static Object readValue(Object nbt) {
        if (nbt instanceof Byte b) return b != 0;
        if (nbt instanceof Double d) return d.floatValue();
        if (nbt instanceof String s && s.contains(":")) return new ResourceLocation(s);
        if (nbt instanceof CompoundTag c) return new AbilityLevelAttribute(c.m_128461_("ability"), c.m_128451_("levelChange"));
        return nbt;
    }

    public static VaultGearAttributeInstance<?> readInstance(CompoundTag tag) {
        return VaultGearAttributeInstance.cast(attribute(tag.m_128461_("attribute")), readValue(tag.get("value")));
    }

    /** The registered attribute of that id; throws for an unknown one. */
    @SuppressWarnings("unchecked")
    public static VaultGearAttribute<Object> attribute(String id) {
        VaultGearAttribute<?> attribute = VaultGearAttributeRegistry.getAttribute(new ResourceLocation(id));
        if (attribute == null) throw new IllegalArgumentException("Unknown gear attribute " + id);
        return (VaultGearAttribute<Object>) attribute;
    }

    private static VaultGearModifier<?> readModifier(CompoundTag tag) {
        Set<VaultGearModifier.AffixCategory> categories = EnumSet.noneOf(VaultGearModifier.AffixCategory.class);
        ListTag names = tag.m_128437_("categories", Tag.STRING);
        for (int i = 0; i < names.size(); i++) {
            categories.add(VaultGearModifier.AffixCategory.valueOf(names.m_128778_(i)));
        }
        ResourceLocation id = tag.m_128441_("id") ? new ResourceLocation(tag.m_128461_("id")) : null;
        return new VaultGearModifier<>(attribute(tag.m_128461_("attribute")), readValue(tag.get("value")), id, tag.m_128451_("tier"), categories);
    }

    public VaultGearRarity getRarity() {
        return tag.m_128441_("rarity") ? VaultGearRarity.valueOf(tag.m_128461_("rarity")) : VaultGearRarity.COMMON;
    }

    public int getItemLevel() {
        return tag.m_128451_("itemLevel");
    }

    public boolean isCorrupted() {
        return tag.m_128471_("corrupted");
    }

    public boolean isSealed() {
        return tag.m_128471_("sealed");
    }

    public boolean isImbued() {
        return tag.m_128471_("imbued");
    }

    public int getRepairSlots() {
        return tag.m_128451_("repairSlots");
    }

    public int getUsedRepairSlots() {
        return tag.m_128451_("usedRepairSlots");
    }

    public List<VaultGearModifier<?>> getModifiers(VaultGearModifier.AffixType type) {
        return modifiers.get(type);
    }

    private Stream<VaultGearAttributeInstance<?>> all() {
        return Stream.concat(attributes.stream(), modifiers.values().stream().flatMap(List::stream));
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getFirstValue(VaultGearAttribute<T> attribute) {
        return all().filter(i -> i.getAttribute() == attribute).findFirst().map(i -> (T) i.getValue());
    }

    public boolean hasAttribute(VaultGearAttribute<?> attribute) {
        return all().anyMatch(i -> i.getAttribute() == attribute);
    }

    public <T, V> V get(VaultGearAttribute<T> attribute, VaultGearAttributeTypeMerger<T, V> merger) {
        return merger.merge(all().filter(i -> i.getAttribute() == attribute).map(VaultGearAttributeInstance::getValue).toList());
    }
}
