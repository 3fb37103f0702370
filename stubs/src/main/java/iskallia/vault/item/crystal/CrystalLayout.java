// Stand-in for the_vault's crystal layouts.
package iskallia.vault.item.crystal;

public abstract class CrystalLayout {
    public static class ClassicCrystalLayout extends CrystalLayout {}

    public static class InfiniteCrystalLayout extends CrystalLayout {}

    public static class NullCrystalLayout extends CrystalLayout {}
}
