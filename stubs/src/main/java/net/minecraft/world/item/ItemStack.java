// Stand-in for Minecraft's ItemStack: an item, a count, an NBT tag, an optional custom name and
// durability.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private CompoundTag tag;
    private Component hoverName;
    private int damage;
    private int maxDamage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty() */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** getItem() */
    public Item m_41720_() {
        return item;
    }

    /** getHoverName(): the custom name, else the item's name. */
    public Component m_41786_() {
        return hoverName != null ? hoverName : item.getName(this);
    }

    /** getCount() */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** getTag(): null when the stack has none. */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag() */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getMaxDamage() */
    public int m_41776_() {
        return maxDamage;
    }

    /** getDamageValue() */
    public int m_41773_() {
        return damage;
    }

    public ItemStack setTag(CompoundTag tag) {
        this.tag = tag;
        return this;
    }

    public ItemStack setHoverName(Component name) {
        this.hoverName = name;
        return this;
    }

    public ItemStack setDurability(int damage, int maxDamage) {
        this.damage = damage;
        this.maxDamage = maxDamage;
        return this;
    }
}
