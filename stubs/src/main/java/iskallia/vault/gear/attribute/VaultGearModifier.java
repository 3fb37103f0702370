// Stand-in for the_vault's VaultGearModifier: an attribute value rolled on gear, with its tier
// and categories.
package iskallia.vault.gear.attribute;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class VaultGearModifier<T> extends VaultGearAttributeInstance<T> {
    public enum AffixType { IMPLICIT, PREFIX, SUFFIX }

    public enum AffixCategory { NONE, LEGENDARY, CORRUPTED, GREATER, IMBUED, CRAFTED, FROZEN }

    private final ResourceLocation identifier;
    private final int rolledTier;
    private final Set<AffixCategory> categories;

    public VaultGearModifier(VaultGearAttribute<T> attribute, T value, ResourceLocation identifier, int rolledTier,
                             Set<AffixCategory> categories) {
        super(attribute, value);
        this.identifier = identifier;
        this.rolledTier = rolledTier;
        this.categories = categories;
    }

    /** Null when the modifier has no identifier. */
    public ResourceLocation getModifierIdentifier() {
        return identifier;
    }

    public int getRolledTier() {
        return rolledTier;
    }

    public boolean hasCategory(AffixCategory category) {
        return categories.contains(category);
    }
}
