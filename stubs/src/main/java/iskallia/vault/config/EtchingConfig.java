// Stand-in for the_vault's etching config.
package iskallia.vault.config;

import iskallia.vault.gear.attribute.VaultGearModifier;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class EtchingConfig {
    public record Etching(String getName, int getColor, int getMinGreedTier, String getDescription,
                          VaultGearModifier.AffixType getAffixType, List<String> getTypeGroups) {}

    private final Map<ResourceLocation, Etching> etchings;

    public EtchingConfig(Map<ResourceLocation, Etching> etchings) {
        this.etchings = etchings;
    }

    /** Null for an unknown etching. */
    public Etching getEtchingConfig(ResourceLocation id) {
        return etchings.get(id);
    }
}
