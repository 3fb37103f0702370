// Stand-in for the_vault's VaultGearAttribute: a gear attribute's id and its reader.
package iskallia.vault.gear.attribute;

import iskallia.vault.gear.reader.VaultGearModifierReader;

import net.minecraft.resources.ResourceLocation;

public class VaultGearAttribute<T> {
    private final ResourceLocation registryName;
    private final VaultGearModifierReader<T> reader;

    public VaultGearAttribute(ResourceLocation registryName, VaultGearModifierReader<T> reader) {
        this.registryName = registryName;
        this.reader = reader;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public VaultGearModifierReader<T> getReader() {
        return reader;
    }

    @Override
    public String toString() {
        return registryName.toString();
    }
}
