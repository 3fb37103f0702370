// Stand-in for the_vault's GearStatGroup: the statistics groups and the stats in each, in order.
package iskallia.vault.client.gui.screen.stats;

import java.util.List;

public enum GearStatGroup {
    OFFENSE("offense", "Offense", List.of("attack_damage", "ability_power", "cooldown_reduction")),
    DEFENSE("defense", "Defense", List.of("health", "resistance", "block", "effect_avoidance")),
    UTILITY("utility", "Utility", List.of("movement_speed", "item_quantity", "item_rarity"));

    private final String key;
    private final String title;
    private final List<String> stats;

    GearStatGroup(String key, String title, List<String> stats) {
        this.key = key;
        this.title = title;
        this.stats = stats;
    }

    /** Null for a stat in no group. */
    public static GearStatGroup ofAttribute(String statId) {
        for (GearStatGroup group : values()) {
            if (group.stats.contains(statId)) return group;
        }
        return null;
    }

    public int orderOf(String statId) {
        int index = stats.indexOf(statId);
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
