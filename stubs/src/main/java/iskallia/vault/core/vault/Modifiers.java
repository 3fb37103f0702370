// Stand-in for the_vault's vault Modifiers: the modifier entries of a vault.
package iskallia.vault.core.vault;

import iskallia.vault.core.vault.modifier.spi.VaultModifier;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Modifiers {
    private final List<Entry> entries = new ArrayList<>();

    public Modifiers add(VaultModifier<?> modifier) {
        entries.add(new Entry(modifier));
        return this;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** A new map of each modifier to the number of its entries. */
    public Object2IntMap<VaultModifier<?>> getDisplayGroup() {
        Object2IntMap<VaultModifier<?>> group = new Object2IntLinkedOpenHashMap<>();
        entries.forEach(entry -> entry.getModifier().ifPresent(m -> group.put(m, group.getInt(m) + 1)));
        return group;
    }

    public static class Entry {
        private final VaultModifier<?> modifier;

        public Entry(VaultModifier<?> modifier) {
            this.modifier = modifier;
        }

        public Optional<VaultModifier<?>> getModifier() {
            return Optional.ofNullable(modifier);
        }
    }
}
