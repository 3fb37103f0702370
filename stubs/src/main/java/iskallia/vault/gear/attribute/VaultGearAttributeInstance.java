// Stand-in for the_vault's VaultGearAttributeInstance: an attribute with a value.
package iskallia.vault.gear.attribute;

public class VaultGearAttributeInstance<T> {
    private final VaultGearAttribute<T> attribute;
    private final T value;

    public VaultGearAttributeInstance(VaultGearAttribute<T> attribute, T value) {
        this.attribute = attribute;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> VaultGearAttributeInstance<T> cast(VaultGearAttribute<T> attribute, Object value) {
        return new VaultGearAttributeInstance<>(attribute, (T) value);
    }

    public VaultGearAttribute<T> getAttribute() {
        return attribute;
    }

    public T getValue() {
        return value;
    }
}
