// Stand-in for the_vault's GreedCardModifier: a greed bonus per card tier, shown as text.
package iskallia.vault.core.card.modifier.card;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.TooltipFlag;

public class GreedCardModifier extends CardModifier {
    private final String text;
    private final float percentPerTier;

    public GreedCardModifier(String text, float percentPerTier) {
        super(null, List.of());
        this.text = text;
        this.percentPerTier = percentPerTier;
    }

    public void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time, int tier) {
        tooltip.add(new TextComponent("+" + Math.round(percentPerTier * tier) + "%")
                .m_130938_(s -> s.m_131148_(TextColor.m_131266_(0xFFD700))).append(" " + text));
    }
}
