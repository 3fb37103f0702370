// Stand-in for the_vault's ResearchGroupStyle: a research group's box.
package iskallia.vault.config.entry;

import net.minecraft.resources.ResourceLocation;

public record ResearchGroupStyle(int getX, int getY, int getBoxWidth, int getBoxHeight, int getHeaderColor,
                                 int getHeaderTextColor, ResourceLocation getIcon) {}
