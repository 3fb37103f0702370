// Stand-in for the_vault's CardPos: a deck slot and the card groups it takes.
package iskallia.vault.core.card;

import java.util.Objects;
import java.util.Set;

public class CardPos {
    public final int x;
    public final int y;
    public final Set<String> allowedGroups;

    public CardPos(int x, int y, Set<String> allowedGroups) {
        this.x = x;
        this.y = y;
        this.allowedGroups = allowedGroups;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CardPos other && x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }
}
