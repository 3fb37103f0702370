// Stand-in for the_vault's ChestStat: one opened chest.
package iskallia.vault.core.vault.stat;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;
import iskallia.vault.util.VaultRarity;

public class ChestStat extends DataObject<ChestStat> {
    public static final FieldKey<VaultChestType> TYPE = FieldKey.of("type");
    public static final FieldKey<VaultRarity> RARITY = FieldKey.of("rarity");
    public static final FieldKey<Boolean> TRAPPED = FieldKey.of("trapped");

    public static class List extends java.util.ArrayList<ChestStat> {}
}
