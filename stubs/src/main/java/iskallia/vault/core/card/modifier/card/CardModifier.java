// Stand-in for the_vault's card modifiers: gear attribute values per card tier.
package iskallia.vault.core.card.modifier.card;

import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.gear.attribute.VaultGearAttributeInstance;

import java.util.List;

public class CardModifier {
    private final VaultGearAttribute<?> attribute;
    private final List<Object> valuesByTier;

    public CardModifier(VaultGearAttribute<?> attribute, List<Object> valuesByTier) {
        this.attribute = attribute;
        this.valuesByTier = valuesByTier;
    }

    /** The value of the card's tier (the last one past the list); empty without an attribute. */
    public List<VaultGearAttributeInstance<?>> getSnapshotAttributes(int tier) {
        if (attribute == null || valuesByTier.isEmpty()) return List.of();
        Object value = valuesByTier.get(Math.max(0, Math.min(tier, valuesByTier.size()) - 1));
        return List.of(VaultGearAttributeInstance.cast(attribute, value));
    }
}
