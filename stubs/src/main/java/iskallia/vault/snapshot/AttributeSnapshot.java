// Stand-in for the_vault's AttributeSnapshot: every gear attribute value a player has.
package iskallia.vault.snapshot;

import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.gear.attribute.type.VaultGearAttributeTypeMerger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AttributeSnapshot {
    private final Map<VaultGearAttribute<?>, List<Object>> values = new ConcurrentHashMap<>();

    public void add(VaultGearAttribute<?> attribute, Object value) {
        values.computeIfAbsent(attribute, a -> new ArrayList<>()).add(value);
    }

    public <T, V> V getAttributeValue(VaultGearAttribute<T> attribute, VaultGearAttributeTypeMerger<T, V> merger) {
        return merger.merge(values.getOrDefault(attribute, List.of()));
    }
}
