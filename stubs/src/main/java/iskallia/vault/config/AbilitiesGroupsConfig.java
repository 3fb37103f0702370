// Stand-in for the_vault's ability groups: the kind of each ability.
package iskallia.vault.config;

import java.util.Map;
import java.util.Optional;

public class AbilitiesGroupsConfig {
    public enum Type { MOVEMENT, OFFENSIVE, DEFENSIVE, UTILITY }

    private final Map<String, Type> types;

    public AbilitiesGroupsConfig(Map<String, Type> types) {
        this.types = types;
    }

    public Optional<Type> getType(String id) {
        return Optional.ofNullable(types.get(id));
    }
}
