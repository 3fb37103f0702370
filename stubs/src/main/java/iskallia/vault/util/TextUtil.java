// Stand-in for the_vault's TextUtil: turns "<#RRGGBB>text</>" colour tags into components.
package iskallia.vault.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;

public final class TextUtil {
    private static final Pattern TAG = Pattern.compile("<#([0-9A-Fa-f]{6})>(.*?)</>");

    private TextUtil() {}

    /** An empty component with one sibling per plain or coloured run of the text. */
    public static MutableComponent applyColorTags(String text) {
        MutableComponent root = new TextComponent("");
        Matcher m = TAG.matcher(text);
        int last = 0;
        while (m.find()) {
            if (m.start() > last) root.append(text.substring(last, m.start()));
            int rgb = Integer.parseInt(m.group(1), 16);
            root.append(new TextComponent(m.group(2)).m_130938_(s -> s.m_131148_(TextColor.m_131266_(rgb))));
            last = m.end();
        }
        if (last < text.length()) root.append(text.substring(last));
        return root;
    }
}
