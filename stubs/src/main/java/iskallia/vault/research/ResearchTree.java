// Stand-in for the_vault's ResearchTree: a player's researches. Each research done raises the
// cost of the others by the global increase of their group, plus that group's increase for the
// group of the research done.
package iskallia.vault.research;

import iskallia.vault.init.ModConfigs;
import iskallia.vault.research.group.ResearchGroup;
import iskallia.vault.research.type.Research;

import java.util.LinkedHashSet;
import java.util.Set;

public class ResearchTree {
    private final Set<String> researched = new LinkedHashSet<>();

    public void research(String name) {
        researched.add(name);
    }

    public boolean isResearched(String name) {
        return researched.contains(name);
    }

    public int getResearchCost(Research research) {
        ResearchGroup group = ModConfigs.RESEARCH_GROUPS.getResearchGroup(research);
        if (group == null) return research.getCost();
        float cost = research.getCost();
        for (Research done : ModConfigs.RESEARCHES.getAll()) {
            if (!isResearched(done.getName()) || done.equals(research)) continue;
            ResearchGroup doneGroup = ModConfigs.RESEARCH_GROUPS.getResearchGroup(done);
            String doneGroupId = doneGroup == null ? null : ModConfigs.RESEARCH_GROUPS.getResearchGroupId(doneGroup);
            cost += group.getGlobalCostIncrease() + group.getGroupCostIncrease().getOrDefault(doneGroupId, 0.0F);
        }
        return Math.round(cost);
    }
}
