// Stand-in for the_vault's CapacityCrystalProperties: modifier capacity.
package iskallia.vault.item.crystal.properties;

import java.util.Optional;

public class CapacityCrystalProperties extends CrystalProperties {
    private final Integer capacity;

    public CapacityCrystalProperties(Integer level, Integer capacity) {
        super(level);
        this.capacity = capacity;
    }

    public Optional<Integer> getCapacity() {
        return Optional.ofNullable(capacity);
    }
}
