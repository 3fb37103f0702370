// Stand-in for Minecraft's ServerPlayer: chat lines sent to it go to the server's output.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /** getLevel() */
    public ServerLevel m_183503_() {
        return (ServerLevel) f_19853_;
    }

    @Override
    public void m_6352_(Component message, UUID sender) {
        f_8924_.print(m_36316_().getName(), message.getString());
    }
}
