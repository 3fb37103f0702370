// Stand-in for Minecraft's Style: only the colour.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    /** getColor(): null when unset. */
    public TextColor m_131135_() {
        return color;
    }

    /** withColor(TextColor): a new style. */
    public Style m_131148_(TextColor color) {
        return new Style(color);
    }
}
