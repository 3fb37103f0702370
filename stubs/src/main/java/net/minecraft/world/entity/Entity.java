// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    /** level */
    public Level f_19853_;
    private final UUID uuid;
    private final String name;

    public Entity(Level level, UUID uuid, String name) {
        this.f_19853_ = level;
        this.uuid = uuid;
        this.name = name;
    }

    /** getUUID() */
    public UUID m_142081_() {
        return uuid;
    }

    /** getName() */
    public Component m_7755_() {
        return new TextComponent(name);
    }

    /** getServer(): null when not attached to a server. */
    public MinecraftServer m_20194_() {
        return f_19853_ instanceof ServerLevel level ? level.getServer() : null;
    }

    /** sendMessage(Component, UUID sender): entities other than players ignore it. */
    public void m_6352_(Component message, UUID sender) {}
}
