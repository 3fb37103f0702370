// Stand-in for the_vault's BarrelStats: one opened barrel.
package iskallia.vault.core.vault.stat;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;
import iskallia.vault.util.VaultRarity;

public class BarrelStats extends DataObject<BarrelStats> {
    public static final FieldKey<VaultChestType> TYPE = FieldKey.of("type");
    public static final FieldKey<VaultRarity> RARITY = FieldKey.of("rarity");

    public static class List extends java.util.ArrayList<BarrelStats> {}
}
