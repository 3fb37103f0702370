// Stand-in for the_vault's crystal properties: the crystal's level.
package iskallia.vault.item.crystal.properties;

import java.util.Optional;

public abstract class CrystalProperties {
    private final Integer level;

    protected CrystalProperties(Integer level) {
        this.level = level;
    }

    public Optional<Integer> getLevel() {
        return Optional.ofNullable(level);
    }
}
