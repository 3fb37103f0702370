// Stand-in for Minecraft's GameProfileCache: profiles of players seen on this server.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameProfileCache {
    private final Map<UUID, GameProfile> profiles = new ConcurrentHashMap<>();

    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    /** get(UUID) */
    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }
}
