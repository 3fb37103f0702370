// Stand-in for the_vault's TrinketEffect: a trinket's effect with its config (name, effect
// text, colour), registered by id.
package iskallia.vault.gear.trinket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers four effects in a static insertion-ordered map when the class loads; register is
 * private and called only there, and get returns null for any other id.
 */
public class TrinketEffect<T> {
    private static final Map<ResourceLocation, TrinketEffect<?>> REGISTRY = new LinkedHashMap<>();

    static {
        register("the_vault:wings", "Wings", "Lets you fly in the vault", 0x55FFFF);
        register("the_vault:treasure_goggles", "Treasure Goggles", "Reveals treasure doors", 0xFFAA00);
        register("the_vault:greed_hoarding", "Hoarding", "+10% more coins from greed chests", 0xFFD700);
        register("the_vault:greed_haste", "Haste", "+15% mining speed in greed vaults", 0x55FF55);
    }

    private final ResourceLocation id;
    private final Config config;

    private TrinketEffect(ResourceLocation id, Config config) {
        this.id = id;
        this.config = config;
    }

    private static void register(String id, String name, String text, int color) {
        ResourceLocation key = new ResourceLocation(id);
        REGISTRY.put(key, new TrinketEffect<>(key, new Config(name, text, TextColor.m_131266_(color))));
    }

    /** Null for an unknown id. */
    public static TrinketEffect<?> get(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    public ResourceLocation getRegistryName() {
        return id;
    }

    public Config getTrinketConfig() {
        return config;
    }

    public record Config(String getName, String getEffectText, TextColor getComponentColor) {}
}
