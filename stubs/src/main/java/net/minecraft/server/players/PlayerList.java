// Stand-in for Minecraft's PlayerList: the online players and the ops.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    /**
     * Keeps only the id, with none of Minecraft's op permission level.
     */
    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    /** getPlayers() */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayerByName(String): null when not online. */
    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** getPlayer(UUID): null when not online. */
    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_142081_().equals(id)).findFirst().orElse(null);
    }

    /** isOp(GameProfile) */
    public boolean m_11303_(GameProfile profile) {
        return ops.contains(profile.getId());
    }
}
