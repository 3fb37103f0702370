// Stand-in for the_vault's VaultGearAttributeTypeMerger: folds an attribute's values into one.
package iskallia.vault.gear.attribute.type;

import java.util.function.BiFunction;

/**
 * Folds values in order from an identity; both sums start at zero, so no values give 0.
 */
public final class VaultGearAttributeTypeMerger<T, V> {
    private final V identity;
    private final BiFunction<V, T, V> merge;

    private VaultGearAttributeTypeMerger(V identity, BiFunction<V, T, V> merge) {
        this.identity = identity;
        this.merge = merge;
    }

    public V merge(Iterable<?> values) {
        V result = identity;
        for (Object value : values) {
            @SuppressWarnings("unchecked") T typed = (T) value;
            result = merge.apply(result, typed);
        }
        return result;
    }

    public static VaultGearAttributeTypeMerger<Float, Float> floatSum() {
        return new VaultGearAttributeTypeMerger<>(0.0F, (a, b) -> a + ((Number) b).floatValue());
    }

    public static VaultGearAttributeTypeMerger<Integer, Integer> intSum() {
        return new VaultGearAttributeTypeMerger<>(0, (a, b) -> a + ((Number) b).intValue());
    }
}
