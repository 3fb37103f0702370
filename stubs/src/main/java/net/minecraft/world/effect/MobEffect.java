// Stand-in for Minecraft's MobEffect: only its display name.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final Component displayName;

    public MobEffect(Component displayName) {
        this.displayName = displayName;
    }

    /** getDisplayName() */
    public Component m_19482_() {
        return displayName;
    }
}
