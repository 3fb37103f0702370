// Stand-in for the_vault's InstabilityCrystalProperties: instability of a crystal.
package iskallia.vault.item.crystal.properties;

public class InstabilityCrystalProperties extends CrystalProperties {
    private final float instability;

    public InstabilityCrystalProperties(Integer level, float instability) {
        super(level);
        this.instability = instability;
    }

    public float getInstability() {
        return instability;
    }
}
