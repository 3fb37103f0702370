// Stand-in for the_vault's AttributeSnapshotHelper: each player's attribute snapshot.
package iskallia.vault.snapshot;

import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import iskallia.vault.world.data.PlayerData;

import net.minecraft.world.entity.player.Player;

public class AttributeSnapshotHelper extends PlayerData<AttributeSnapshot> {
    private static final AttributeSnapshotHelper INSTANCE = new AttributeSnapshotHelper();

    public static AttributeSnapshotHelper getInstance() {
        return INSTANCE;
    }

    public AttributeSnapshot getSnapshot(Player player) {
        return of(player.m_142081_());
    }

    /** The sum of a player's values of a number attribute. */
    public static float sum(Player player, VaultGearAttribute<Float> attribute) {
        return INSTANCE.getSnapshot(player).getAttributeValue(attribute, VaultGearAttributeTypeMerger.floatSum());
    }

    @Override
    protected AttributeSnapshot create() {
        return new AttributeSnapshot();
    }
}
