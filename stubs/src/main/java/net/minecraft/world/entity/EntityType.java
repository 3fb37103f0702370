// Stand-in for Minecraft's EntityType: only its description.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class EntityType<T extends Entity> {
    private final Component description;

    public EntityType(Component description) {
        this.description = description;
    }

    /** getDescription() */
    public Component m_20676_() {
        return description;
    }
}
