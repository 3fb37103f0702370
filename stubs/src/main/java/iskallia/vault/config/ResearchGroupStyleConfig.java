// Stand-in for the_vault's research group styles.
package iskallia.vault.config;

import iskallia.vault.config.entry.ResearchGroupStyle;

import java.util.Map;

public class ResearchGroupStyleConfig {
    private final Map<String, ResearchGroupStyle> styles;

    public ResearchGroupStyleConfig(Map<String, ResearchGroupStyle> styles) {
        this.styles = styles;
    }

    /** Null for a group without a style. */
    public ResearchGroupStyle getStyle(String groupId) {
        return styles.get(groupId);
    }
}
