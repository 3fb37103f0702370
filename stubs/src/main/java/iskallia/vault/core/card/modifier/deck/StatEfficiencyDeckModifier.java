// Stand-in for the_vault's StatEfficiencyDeckModifier: boosts every card.
package iskallia.vault.core.card.modifier.deck;

import iskallia.vault.core.card.Card;

public class StatEfficiencyDeckModifier extends DeckModifier<Float> {
    public StatEfficiencyDeckModifier(String id, String name, String modelId, float value) {
        super(id, name, modelId, value);
    }

    @Override
    public float getCardBonus(Card card) {
        return getModifierValue();
    }
}
