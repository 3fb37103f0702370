// Stand-in for Minecraft's BaseComponent: holds the style and the siblings of a component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseComponent implements MutableComponent {
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        // Prints the plain text; Minecraft's BaseComponent prints its style and siblings instead.
        return getString();
    }
}
