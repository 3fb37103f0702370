// Stand-in for the_vault's AntiqueRegistry: every antique, in registry order.
package iskallia.vault.antique;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class AntiqueRegistry {
    private static final List<Antique> ANTIQUES = List.of(
            antique("the_vault:ancient_coin", "Ancient Coin"),
            antique("the_vault:broken_compass", "Broken Compass"),
            antique("the_vault:golden_idol", "Golden Idol"));

    private AntiqueRegistry() {}

    private static Antique antique(String id, String name) {
        return new Antique(new ResourceLocation(id), new Antique.Config(new Antique.Info(name)));
    }

    public static List<Antique> getRegistry() {
        return ANTIQUES;
    }
}
