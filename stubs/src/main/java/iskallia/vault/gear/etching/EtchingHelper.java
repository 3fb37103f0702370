// Stand-in for the_vault's EtchingHelper: a gear stack's etching value (NBT float
// "etchingValue") and etching descriptions with "{value}" filled in.
package iskallia.vault.gear.etching;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public final class EtchingHelper {
    private EtchingHelper() {}

    public static Optional<Float> getEtching(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128441_("etchingValue")
                ? Optional.of(stack.m_41783_().getFloat("etchingValue")) : Optional.empty();
    }

    public static String formatDescription(String description, Optional<?> value) {
        return description.replace("{value}", value.map(v -> String.valueOf(Math.round(((Number) v).floatValue() * 100)) + "%").orElse("?"));
    }
}
