// Stand-in for the_vault's Antique: a collectable stamp and its config.
package iskallia.vault.antique;

import net.minecraft.resources.ResourceLocation;

public record Antique(ResourceLocation getRegistryName, Config getConfig) {
    public record Config(Info getInfo) {}

    public record Info(String getName) {}
}
