// Stand-in for the_vault's TickClock: the vault's timer values.
package iskallia.vault.core.vault.time;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;

public class TickClock extends DataObject<TickClock> {
    public static final FieldKey<Integer> DISPLAY_TIME = FieldKey.of("display_time");
    public static final FieldKey<Integer> LOGICAL_TIME = FieldKey.of("logical_time");
}
