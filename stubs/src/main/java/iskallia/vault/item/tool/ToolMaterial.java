// Stand-in for the_vault's ToolMaterial.
package iskallia.vault.item.tool;

import java.util.Locale;

public enum ToolMaterial {
    IRON, DIAMOND, NETHERITE, VAULT_ALLOY, ECHOING;

    public String getId() {
        return name().toLowerCase(Locale.ROOT);
    }
}
