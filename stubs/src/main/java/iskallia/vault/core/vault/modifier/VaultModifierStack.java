// Stand-in for the_vault's VaultModifierStack: a modifier and how many of it.
package iskallia.vault.core.vault.modifier;

import iskallia.vault.core.vault.modifier.spi.VaultModifier;

public class VaultModifierStack {
    private final VaultModifier<?> modifier;
    private final int size;

    public VaultModifierStack(VaultModifier<?> modifier, int size) {
        this.modifier = modifier;
        this.size = size;
    }

    public boolean isEmpty() {
        return modifier == null || size <= 0;
    }

    public VaultModifier<?> getModifier() {
        return modifier;
    }

    public int getSize() {
        return size;
    }
}
