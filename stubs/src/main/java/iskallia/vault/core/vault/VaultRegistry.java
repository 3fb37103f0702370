// Stand-in for the_vault's VaultRegistry: the known vault themes.
package iskallia.vault.core.vault;

import iskallia.vault.core.data.key.ThemeKey;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class VaultRegistry {
    private VaultRegistry() {}

    public static final KeyRegistry<ThemeKey> THEME = new KeyRegistry<>();

    static {
        THEME.register(new ResourceLocation("the_vault", "classic_vault_cave"), new ThemeKey(new ResourceLocation("the_vault", "classic_vault_cave"), "Cave"));
        THEME.register(new ResourceLocation("the_vault", "classic_vault_ice"), new ThemeKey(new ResourceLocation("the_vault", "classic_vault_ice"), "Frozen Caverns"));
        THEME.register(new ResourceLocation("the_vault", "classic_vault_mushroom"), new ThemeKey(new ResourceLocation("the_vault", "classic_vault_mushroom"), "Mushroom Forest"));
    }

    public static class KeyRegistry<K> {
        private final Map<ResourceLocation, K> keys = new LinkedHashMap<>();

        public void register(ResourceLocation id, K key) {
            keys.put(id, key);
        }

        /** Null for an unknown id. */
        public K getKey(ResourceLocation id) {
            return keys.get(id);
        }

        public Collection<K> getKeys() {
            return keys.values();
        }
    }
}
