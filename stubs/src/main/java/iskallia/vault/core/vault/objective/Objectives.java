// Stand-in for the_vault's Objectives: the objectives of a vault.
package iskallia.vault.core.vault.objective;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;

import java.util.List;

public class Objectives extends DataObject<Objectives> {
    public static final FieldKey<List<Objective>> LIST = FieldKey.of("list");
}
