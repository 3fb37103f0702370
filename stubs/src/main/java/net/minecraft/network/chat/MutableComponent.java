// Stand-in for Minecraft's MutableComponent: a component whose style and siblings can change.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public interface MutableComponent extends Component {
    MutableComponent setStyle(Style style);

    MutableComponent append(Component sibling);

    default MutableComponent append(String text) {
        return append(new TextComponent(text));
    }

    /** withStyle(ChatFormatting): sets the colour, returns itself. */
    default MutableComponent m_130940_(ChatFormatting formatting) {
        return setStyle(m_7383_().m_131148_(TextColor.m_131266_(formatting.getColor())));
    }

    /** withStyle(UnaryOperator<Style>) */
    default MutableComponent m_130938_(UnaryOperator<Style> operator) {
        return setStyle(operator.apply(m_7383_()));
    }
}
