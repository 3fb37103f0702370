// Stand-in for Curios' IDynamicStackHandler: the stacks of one curio slot type.
package top.theillusivec4.curios.api.type.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Read-only here; Curios' version can also set stacks and resize slots.
 */
public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    static IDynamicStackHandler of(List<ItemStack> stacks) {
        return new IDynamicStackHandler() {
            @Override
            public int getSlots() {
                return stacks.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return stacks.get(slot);
            }
        };
    }
}
