// Stand-in for the_vault's crystal objectives.
package iskallia.vault.item.crystal;

public abstract class CrystalObjective {
    public static class ScavengerCrystalObjective extends CrystalObjective {}

    public static class BossCrystalObjective extends CrystalObjective {}

    public static class ElixirCrystalObjective extends CrystalObjective {}
}
