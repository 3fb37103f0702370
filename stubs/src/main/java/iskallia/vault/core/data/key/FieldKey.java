// Stand-in for the_vault's field keys: a named, typed slot in a data object.
package iskallia.vault.core.data.key;

public record FieldKey<T>(String id) {
    public static <T> FieldKey<T> of(String id) {
        return new FieldKey<>(id);
    }
}
