// Stand-in for Minecraft's Item: a registered kind of item with a default name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public Component getName(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return new TranslatableComponent(id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.m_135815_());
    }
}
