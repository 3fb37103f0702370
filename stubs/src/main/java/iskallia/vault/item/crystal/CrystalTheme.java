// Stand-in for the_vault's crystal theme: the vault theme's id.
package iskallia.vault.item.crystal;

import net.minecraft.resources.ResourceLocation;

public class CrystalTheme {
    private final ResourceLocation id;

    public CrystalTheme(ResourceLocation id) {
        this.id = id;
    }
}
