// Stand-in for the_vault's ThemeKey: a vault theme's id and name.
package iskallia.vault.core.data.key;

import net.minecraft.resources.ResourceLocation;

public record ThemeKey(ResourceLocation getId, String getName) {}
