// Stand-in for Minecraft's TextComponent: a component of literal text.
package net.minecraft.network.chat;

public class TextComponent extends BaseComponent {
    private final String text;

    public TextComponent(String text) {
        this.text = text;
    }

    /** getText() */
    public String m_131292_() {
        return text;
    }

    @Override
    public String m_6111_() {
        return text;
    }
}
