// Stand-in for the_vault's DefaultCrystalModifiers: the crystal's modifier stacks.
package iskallia.vault.item.crystal.modifiers;

import iskallia.vault.core.vault.modifier.VaultModifierStack;

import java.util.List;

public class DefaultCrystalModifiers extends CrystalModifiers {
    private final List<VaultModifierStack> list;

    public DefaultCrystalModifiers(List<VaultModifierStack> list) {
        this.list = list;
    }

    public List<VaultModifierStack> getList() {
        return list;
    }
}
