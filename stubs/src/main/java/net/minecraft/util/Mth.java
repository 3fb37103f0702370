// Stand-in for Minecraft's Mth math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** floor(float) */
    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }
}
