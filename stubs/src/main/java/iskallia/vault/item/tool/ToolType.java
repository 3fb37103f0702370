// Stand-in for the_vault's ToolType ("toolType" in the tool's tag).
package iskallia.vault.item.tool;

import iskallia.vault.item.ItemTags;

import java.util.Locale;

import net.minecraft.world.item.ItemStack;

public enum ToolType {
    PICKAXE, AXE, SHOVEL, PICKAXE_AXE, PICKAXE_SHOVEL;

    /** Null for a stack without a tool type. */
    public static ToolType of(ItemStack stack) {
        String type = ItemTags.of(stack).m_128461_("toolType");
        return type.isEmpty() ? null : valueOf(type.toUpperCase(Locale.ROOT));
    }

    public String getId() {
        return name().toLowerCase(Locale.ROOT);
    }
}
