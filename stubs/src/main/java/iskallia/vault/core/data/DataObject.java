// Stand-in for the_vault's data objects: values held under typed field keys.
package iskallia.vault.core.data;

import iskallia.vault.core.data.key.FieldKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class DataObject<S extends DataObject<S>> {
    private final Map<FieldKey<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(FieldKey<T> key) {
        return (T) values.get(key);
    }

    public boolean has(FieldKey<?> key) {
        return values.get(key) != null;
    }

    public <T> void ifPresent(FieldKey<T> key, Consumer<T> action) {
        T value = get(key);
        if (value != null) action.accept(value);
    }

    @SuppressWarnings("unchecked")
    public <T> S set(FieldKey<T> key, T value) {
        values.put(key, value);
        return (S) this;
    }
}
