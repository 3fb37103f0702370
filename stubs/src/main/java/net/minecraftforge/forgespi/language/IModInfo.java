// Stand-in for Forge's IModInfo: a loaded mod's id and version.
package net.minecraftforge.forgespi.language;

public record IModInfo(String getModId, String getVersion) {}
