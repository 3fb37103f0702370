// Stand-in for a Forge registry: values by id and ids by value.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new ConcurrentHashMap<>();
    private final Map<V, ResourceLocation> ids = new ConcurrentHashMap<>();

    public <T extends V> T register(ResourceLocation id, T value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /** Null when the value is not registered. */
    public ResourceLocation getKey(V value) {
        return ids.get(value);
    }

    /** Null when nothing is registered under the id. */
    public V getValue(ResourceLocation id) {
        return byId.get(id);
    }
}
