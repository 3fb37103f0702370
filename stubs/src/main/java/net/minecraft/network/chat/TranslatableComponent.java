// Stand-in for Minecraft's TranslatableComponent. The stand-in has no language files, so the
// translation key is the text.
package net.minecraft.network.chat;

public class TranslatableComponent extends BaseComponent {
    private final String key;

    public TranslatableComponent(String key) {
        this.key = key;
    }

    @Override
    public String m_6111_() {
        return key;
    }
}
