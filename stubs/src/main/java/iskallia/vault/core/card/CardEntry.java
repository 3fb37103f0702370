// Stand-in for the_vault's CardEntry: a card modifier, scaled by an optional scaler.
package iskallia.vault.core.card;

import iskallia.vault.core.card.modifier.card.CardModifier;
import iskallia.vault.gear.attribute.VaultGearAttributeInstance;

import java.util.List;

public class CardEntry {
    private final CardModifier modifier;
    private final CardScaler scaler;

    public CardEntry(CardModifier modifier, CardScaler scaler) {
        this.modifier = modifier;
        this.scaler = scaler;
    }

    public CardModifier getModifier() {
        return modifier;
    }

    /** Null for an entry that does not scale. */
    public CardScaler getScaler() {
        return scaler;
    }

    /** The modifier's values at the card's tier, times the scaler's count where there is one. */
    public List<VaultGearAttributeInstance<?>> getSnapshotAttributes(int tier, CardPos pos, CardDeck deck) {
        int frequency = scaler == null ? 1 : scaler.getFrequency(tier, pos, deck);
        return modifier.getSnapshotAttributes(tier).stream().<VaultGearAttributeInstance<?>>map(i -> {
            Object value = i.getValue();
            if (value instanceof Integer n) value = n * frequency;
            else if (value instanceof Number n) value = n.floatValue() * frequency;
            return VaultGearAttributeInstance.cast(i.getAttribute(), value);
        }).toList();
    }
}
