// Stand-in for the_vault's VaultModifierRegistry: the vault modifiers by id.
package iskallia.vault.core.vault.modifier.registry;

import iskallia.vault.core.vault.modifier.spi.VaultModifier;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class VaultModifierRegistry {
    private static final Map<ResourceLocation, VaultModifier<?>> MODIFIERS = new LinkedHashMap<>();

    private VaultModifierRegistry() {}

    static {
        register("the_vault:gilded", "Gilded", 0xFFD700, "the_vault:gui/modifiers/gilded");
        register("the_vault:hoarder", "Hoarder", 0xE8B923, "the_vault:gui/modifiers/hoarder");
        register("the_vault:fast", "Fast", 0x55FFFF, "the_vault:gui/modifiers/fast");
        register("the_vault:frenzy", "Frenzy", 0xFF5555, null);
        register("the_vault:plentiful", "Plentiful", 0x55FF55, "the_vault:gui/modifiers/plentiful");
    }

    private static void register(String id, String name, int color, String icon) {
        ResourceLocation key = new ResourceLocation(id);
        MODIFIERS.put(key, new VaultModifier<>(key, name, color, icon == null ? null : new ResourceLocation(icon)));
    }

    /** Null for an unknown id. */
    public static VaultModifier<?> get(ResourceLocation id) {
        return MODIFIERS.get(id);
    }

    public static Collection<VaultModifier<?>> getAll() {
        return MODIFIERS.values();
    }
}
