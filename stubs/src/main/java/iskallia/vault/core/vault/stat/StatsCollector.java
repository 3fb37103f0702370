// Stand-in for the_vault's StatsCollector: each participant's stats in a vault.
package iskallia.vault.core.vault.stat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StatsCollector {
    private final Map<UUID, StatCollector> map = new LinkedHashMap<>();

    public Map<UUID, StatCollector> getMap() {
        return map;
    }
}
