// Stand-in for the_vault's VaultGearAttributeRegistry: gear attributes by id.
package iskallia.vault.gear.attribute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class VaultGearAttributeRegistry {
    private static final Map<ResourceLocation, VaultGearAttribute<?>> ATTRIBUTES = new ConcurrentHashMap<>();

    private VaultGearAttributeRegistry() {}

    public static <T> VaultGearAttribute<T> register(VaultGearAttribute<T> attribute) {
        ATTRIBUTES.put(attribute.getRegistryName(), attribute);
        return attribute;
    }

    /** Null for an unknown id. */
    public static VaultGearAttribute<?> getAttribute(ResourceLocation id) {
        iskallia.vault.init.ModGearAttributes.init();
        return ATTRIBUTES.get(id);
    }
}
