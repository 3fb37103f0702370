// Stand-in for the_vault's ResearchGroup: its researches and how researching raises costs.
package iskallia.vault.research.group;

import java.util.List;
import java.util.Map;

public record ResearchGroup(String getTitle, List<String> getResearch, float getGlobalCostIncrease,
                            Map<String, Float> getGroupCostIncrease) {}
