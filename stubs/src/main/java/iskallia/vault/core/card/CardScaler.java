// Stand-in for the_vault's card scaler: an entry counts once per card in the deck that matches a
// filter of the card's tier (its colour, and where it sits next to the scaled card).
package iskallia.vault.core.card;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardScaler {
    public enum Neighbor { ADJACENT, DIAGONAL, ROW, COLUMN }

    public static class Filter {
        private final Set<Card.Color> colorFilter;
        private final Set<Neighbor> neighborFilter;

        public Filter(Set<Card.Color> colorFilter, Set<Neighbor> neighborFilter) {
            this.colorFilter = colorFilter;
            this.neighborFilter = neighborFilter;
        }

        boolean matches(CardPos self, CardPos other, Card card) {
            boolean color = colorFilter.isEmpty() || card.getColors().stream().anyMatch(colorFilter::contains);
            return color && (neighborFilter.isEmpty() || neighborFilter.stream().anyMatch(n -> is(n, self, other)));
        }

        private static boolean is(Neighbor neighbor, CardPos a, CardPos b) {
            int dx = Math.abs(a.x - b.x);
            int dy = Math.abs(a.y - b.y);
            return switch (neighbor) {
                case ADJACENT -> dx + dy == 1;
                case DIAGONAL -> dx == 1 && dy == 1;
                case ROW -> dy == 0;
                case COLUMN -> dx == 0;
            };
        }
    }

    private final Map<Integer, List<Filter>> filters;

    public CardScaler(Map<Integer, List<Filter>> filters) {
        this.filters = filters;
    }

    public int getFrequency(int tier, CardPos pos, CardDeck deck) {
        List<Filter> forTier = filters.getOrDefault(tier, filters.values().stream().findFirst().orElse(List.of()));
        int count = 0;
        for (CardPos other : deck.getSlots()) {
            if (other.equals(pos)) continue;
            Card card = deck.getCard(other).orElse(null);
            if (card != null && forTier.stream().anyMatch(f -> f.matches(pos, other, card))) count++;
        }
        return count;
    }
}
