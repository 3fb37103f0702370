// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, String name) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    /** getEntity(): null for the console. */
    public Entity m_81373_() {
        return entity;
    }

    /** hasPermission(int level) */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getServer() */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendFailure(Component) */
    public void m_81352_(Component message) {
        server.print(name, "[failure] " + message.getString());
    }

    /** sendSuccess(Component, boolean alsoTellOps) */
    public void m_81354_(Component message, boolean alsoTellOps) {
        // alsoTellOps is ignored and the text only goes to server.print; Minecraft also tells
        // operators when it is true.
        server.print(name, message.getString());
    }
}
