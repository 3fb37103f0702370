// Stand-in for the_vault's StatNames: short labels of some stats.
package iskallia.vault.client.gui.screen.stats;

import java.util.Map;

public final class StatNames {
    private static final Map<String, String> SHORT = Map.of("cooldown_reduction", "CDR", "item_quantity", "IIQ",
            "item_rarity", "IIR", "ability_power", "AP");

    private StatNames() {}

    public static String shortName(String statId, String fullName) {
        return SHORT.getOrDefault(statId, fullName);
    }
}
