// Stand-in for the_vault's theme augment lore: the series each theme belongs to.
package iskallia.vault.config;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ThemeAugmentLoreConfig {
    public static class Lore {
        public final String displayName;

        public Lore(String displayName) {
            this.displayName = displayName;
        }
    }

    private final Map<ResourceLocation, Lore> lore;

    public ThemeAugmentLoreConfig(Map<ResourceLocation, Lore> lore) {
        this.lore = lore;
    }

    public Optional<Lore> getAugmentLore(ResourceLocation theme) {
        return Optional.ofNullable(lore.get(theme));
    }
}
