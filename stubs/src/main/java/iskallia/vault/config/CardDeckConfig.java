// Stand-in for the_vault's card deck config: each deck id's model.
package iskallia.vault.config;

import java.util.Map;
import java.util.Optional;

public class CardDeckConfig {
    private final Map<String, String> models;

    public CardDeckConfig(Map<String, String> models) {
        this.models = models;
    }

    public Optional<String> getModel(String deckId) {
        return Optional.ofNullable(models.get(deckId));
    }
}
