// Stand-in for the_vault's CrystalData, read from the crystal's tag: {level, capacity |
// instability, objective: scavenger|boss|elixir, layout: classic|infinite|null, theme,
// modifiers: [{id, size}], sigil}.
package iskallia.vault.item.crystal;

import iskallia.vault.core.vault.modifier.VaultModifierStack;
import iskallia.vault.core.vault.modifier.registry.VaultModifierRegistry;
import iskallia.vault.item.ItemTags;
import iskallia.vault.item.crystal.modifiers.CrystalModifiers;
import iskallia.vault.item.crystal.modifiers.DefaultCrystalModifiers;
import iskallia.vault.item.crystal.properties.CapacityCrystalProperties;
import iskallia.vault.item.crystal.properties.CrystalProperties;
import iskallia.vault.item.crystal.properties.InstabilityCrystalProperties;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CrystalData {
    private final CompoundTag tag;

    private CrystalData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CrystalData read(ItemStack stack) {
        return new CrystalData(ItemTags.of(stack));
    }

    public CrystalProperties getProperties() {
        Integer level = tag.m_128441_("level") ? tag.m_128451_("level") : null;
        return tag.m_128441_("instability") ? new InstabilityCrystalProperties(level, tag.getFloat("instability"))
                : new CapacityCrystalProperties(level, tag.m_128441_("capacity") ? tag.m_128451_("capacity") : null);
    }

    public CrystalObjective getObjective() {
        return switch (tag.m_128461_("objective")) {
            case "boss" -> new CrystalObjective.BossCrystalObjective();
            case "elixir" -> new CrystalObjective.ElixirCrystalObjective();
            default -> new CrystalObjective.ScavengerCrystalObjective();
        };
    }

    public CrystalLayout getLayout() {
        return switch (tag.m_128461_("layout")) {
            case "classic" -> new CrystalLayout.ClassicCrystalLayout();
            case "infinite" -> new CrystalLayout.InfiniteCrystalLayout();
            default -> new CrystalLayout.NullCrystalLayout();
        };
    }

    /** Null for a crystal without a theme. */
    public CrystalTheme getTheme() {
        return tag.m_128441_("theme") ? new CrystalTheme(new ResourceLocation(tag.m_128461_("theme"))) : null;
    }

    public CrystalModifiers getModifiers() {
        List<VaultModifierStack> stacks = new ArrayList<>();
        ListTag list = tag.m_128437_("modifiers", Tag.COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag m = list.m_128728_(i);
            stacks.add(new VaultModifierStack(VaultModifierRegistry.get(new ResourceLocation(m.m_128461_("id"))), m.m_128451_("size")));
        }
        return new DefaultCrystalModifiers(stacks);
    }

    public boolean hasSigil() {
        return tag.m_128441_("sigil");
    }

    public String getSigil() {
        return tag.m_128461_("sigil");
    }
}
