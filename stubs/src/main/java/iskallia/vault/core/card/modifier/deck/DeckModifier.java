// Stand-in for the_vault's deck modifiers (sockets): an id, a name, a model and a value.
package iskallia.vault.core.card.modifier.deck;

import iskallia.vault.core.card.Card;

public class DeckModifier<T> {
    private final String id;
    private final String name;
    private final String modelId;
    private final float value;

    public DeckModifier(String id, String name, String modelId, float value) {
        this.id = id;
        this.name = name;
        this.modelId = modelId;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModelId() {
        return modelId;
    }

    public float getModifierValue() {
        return value;
    }

    /** What this socket adds to a card's multiplier; 0 for sockets that do not boost cards. */
    public float getCardBonus(Card card) {
        return 0.0F;
    }
}
