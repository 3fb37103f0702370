// Stand-in for Minecraft's chat Component: own contents, a style and sibling components.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** getContents(): the component's own text. */
    String m_6111_();

    /** getSiblings() */
    List<Component> m_7360_();

    /** getStyle() */
    Style m_7383_();

    /** Own text followed by every sibling's, in order. */
    default String getString() {
        StringBuilder out = new StringBuilder(m_6111_());
        for (Component sibling : m_7360_()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }
}
