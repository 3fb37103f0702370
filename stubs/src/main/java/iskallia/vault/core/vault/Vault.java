// Stand-in for the_vault's Vault: one vault run's data.
package iskallia.vault.core.vault;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;
import iskallia.vault.core.vault.objective.Objectives;
import iskallia.vault.core.vault.stat.StatsCollector;
import iskallia.vault.core.vault.time.TickClock;

import java.util.UUID;

public class Vault extends DataObject<Vault> {
    public static final FieldKey<UUID> ID = FieldKey.of("id");
    public static final FieldKey<Long> SEED = FieldKey.of("seed");
    public static final FieldKey<VaultLevel> LEVEL = FieldKey.of("level");
    public static final FieldKey<TickClock> CLOCK = FieldKey.of("clock");
    public static final FieldKey<WorldManager> WORLD = FieldKey.of("world");
    public static final FieldKey<Objectives> OBJECTIVES = FieldKey.of("objectives");
    public static final FieldKey<Modifiers> MODIFIERS = FieldKey.of("modifiers");
    public static final FieldKey<StatsCollector> STATS = FieldKey.of("stats");
}
