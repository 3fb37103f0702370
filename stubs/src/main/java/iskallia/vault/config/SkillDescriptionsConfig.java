// Stand-in for the_vault's skill descriptions: colour-tagged text per skill id.
package iskallia.vault.config;

import iskallia.vault.util.TextUtil;

import java.util.Map;

import net.minecraft.network.chat.MutableComponent;

public class SkillDescriptionsConfig {
    private final Map<String, String> descriptions;

    public SkillDescriptionsConfig(Map<String, String> descriptions) {
        this.descriptions = descriptions;
    }

    /** Null for a skill without a description. */
    public MutableComponent getDescriptionFor(String id) {
        String text = descriptions.get(id);
        return text == null ? null : TextUtil.applyColorTags(text);
    }
}
