// Stand-in for Minecraft's TextColor: an RGB value.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    /** getValue() */
    public int m_131265_() {
        return value;
    }

    /** fromRgb(int) */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }
}
