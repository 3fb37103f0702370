// Stand-in for the_vault's VaultModifier: a modifier's id, display name, colour and icon.
package iskallia.vault.core.vault.modifier.spi;

import java.util.Optional;

import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

public class VaultModifier<P> {
    private final ResourceLocation id;
    private final String displayName;
    private final TextColor color;
    private final ResourceLocation icon;

    public VaultModifier(ResourceLocation id, String displayName, int color, ResourceLocation icon) {
        this.id = id;
        this.displayName = displayName;
        this.color = TextColor.m_131266_(color);
        this.icon = icon;
    }

    public ResourceLocation getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public TextColor getDisplayTextColor() {
        return color;
    }

    public Optional<ResourceLocation> getIcon() {
        return Optional.ofNullable(icon);
    }
}
