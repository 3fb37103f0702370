// Stand-in for Minecraft's Block: only its name.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;

public class Block {
    private final Component name;

    public Block(Component name) {
        this.name = name;
    }

    /** getName() */
    public Component m_49954_() {
        return name;
    }
}
