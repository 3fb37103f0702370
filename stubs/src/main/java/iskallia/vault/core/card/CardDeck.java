// Stand-in for the_vault's CardDeck: slots with their cards and the deck's sockets. A card's
// multiplier is 1 plus what the sockets add to it; a deck baked at a greed tier multiplies
// greed cards further.
package iskallia.vault.core.card;

import iskallia.vault.core.card.modifier.deck.DeckModifier;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CardDeck {
    private final int socketCount;
    private final Map<CardPos, Card> cards;
    private final List<DeckModifier<?>> modifiers;

    /** cards may map a slot to null: an empty slot. */
    public CardDeck(int socketCount, Map<CardPos, Card> cards, List<DeckModifier<?>> modifiers) {
        this.socketCount = socketCount;
        this.cards = cards;
        this.modifiers = modifiers;
    }

    public int getSocketCount() {
        return socketCount;
    }

    public Map<CardPos, Card> getCards() {
        return cards;
    }

    public Collection<CardPos> getSlots() {
        return cards.keySet();
    }

    public Optional<Card> getCard(CardPos pos) {
        return Optional.ofNullable(cards.get(pos));
    }

    public List<DeckModifier<?>> getModifiers() {
        return modifiers;
    }

    public float getModifierValue(Card card, CardPos pos) {
        float value = 1.0F;
        for (DeckModifier<?> modifier : modifiers) value += modifier.getCardBonus(card);
        return value;
    }

    public float getGreedMultiplier(CardPos pos, Card card) {
        return 1.0F;
    }

    /** 10% more per greed tier for greed cards. */
    public float getGreedMultiplier(CardPos pos, Card card, int greedTier) {
        return card.hasGroup("Greed") ? 1.0F + 0.1F * Math.max(0, greedTier) : 1.0F;
    }
}
