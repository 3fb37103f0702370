// Stand-in for the_vault's skill GUI configs: each skill's style (position, icon, frame).
package iskallia.vault.config;

import iskallia.vault.config.entry.SkillStyle;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class SkillsGuiConfig {
    private final Map<String, SkillStyle> styles;

    public SkillsGuiConfig(Map<String, SkillStyle> styles) {
        this.styles = styles;
    }

    public Map<String, SkillStyle> getStyles() {
        return styles;
    }

    /** The skill's icon, else the first configured icon; null when there is none. */
    public ResourceLocation getIconOrFirst(String id) {
        SkillStyle style = styles.get(id);
        if (style != null) return style.icon;
        return styles.values().stream().findFirst().map(s -> s.icon).orElse(null);
    }
}
