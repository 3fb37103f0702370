// Stand-in for the_vault's NonFoilEfficiencyDeckModifier: boosts cards that are not foil.
package iskallia.vault.core.card.modifier.deck;

import iskallia.vault.core.card.Card;

public class NonFoilEfficiencyDeckModifier extends DeckModifier<Float> {
    public NonFoilEfficiencyDeckModifier(String id, String name, String modelId, float value) {
        super(id, name, modelId, value);
    }

    @Override
    public float getCardBonus(Card card) {
        return card.hasGroup("Foil") ? 0.0F : getModifierValue();
    }
}
