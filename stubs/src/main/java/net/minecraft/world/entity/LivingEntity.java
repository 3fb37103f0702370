// Stand-in for Minecraft's LivingEntity: equipment and attribute values.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, Double> attributes = new HashMap<>();

    public LivingEntity(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** getItemBySlot(EquipmentSlot) */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getAttributeValue(Attribute) */
    public double m_21133_(Attribute attribute) {
        // An attribute never set gives its default, where Minecraft throws for an attribute the
        // entity lacks; no modifiers apply here.
        return attributes.getOrDefault(attribute, attribute.getDefaultValue());
    }

    public void setAttributeValue(Attribute attribute, double value) {
        attributes.put(attribute, value);
    }

    /** getMaxHealth() */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }
}
