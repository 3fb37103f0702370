// Stand-in for the_vault's DripLevel: a gear stack's drip level (NBT int "drip").
package iskallia.vault.gear.drip;

import net.minecraft.world.item.ItemStack;

public final class DripLevel {
    private DripLevel() {}

    public static int get(ItemStack stack) {
        return stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_("drip");
    }
}
