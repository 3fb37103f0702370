// Stand-in for the_vault's per-player saved data: one value per player, created on first use.
package iskallia.vault.world.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PlayerData<T> {
    private final Map<UUID, T> byPlayer = new ConcurrentHashMap<>();

    protected abstract T create();

    public T of(UUID player) {
        return byPlayer.computeIfAbsent(player, id -> create());
    }

    public void set(UUID player, T value) {
        byPlayer.put(player, value);
    }
}
