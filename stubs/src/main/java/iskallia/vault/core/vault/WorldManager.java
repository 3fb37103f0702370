// Stand-in for the_vault's WorldManager: the vault's theme.
package iskallia.vault.core.vault;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;

import net.minecraft.resources.ResourceLocation;

public class WorldManager extends DataObject<WorldManager> {
    public static final FieldKey<ResourceLocation> THEME = FieldKey.of("theme");
}
