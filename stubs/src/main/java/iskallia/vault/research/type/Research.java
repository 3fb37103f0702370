// Stand-in for the_vault's Research: a research and its base cost.
package iskallia.vault.research.type;

public record Research(String getName, int getCost) {}
