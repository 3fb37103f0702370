// Stand-in for the_vault's research groups config.
package iskallia.vault.config;

import iskallia.vault.research.group.ResearchGroup;
import iskallia.vault.research.type.Research;

import java.util.Map;

public class ResearchGroupConfig {
    private final Map<String, ResearchGroup> groups;

    public ResearchGroupConfig(Map<String, ResearchGroup> groups) {
        this.groups = groups;
    }

    public Map<String, ResearchGroup> getGroups() {
        return groups;
    }

    /** Null for a research in no group. */
    public ResearchGroup getResearchGroup(Research research) {
        return groups.values().stream().filter(g -> g.getResearch().contains(research.getName())).findFirst().orElse(null);
    }

    public String getResearchGroupId(ResearchGroup group) {
        return groups.entrySet().stream().filter(e -> e.getValue() == group).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
