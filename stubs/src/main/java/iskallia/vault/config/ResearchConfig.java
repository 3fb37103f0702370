// Stand-in for the_vault's research config: every research.
package iskallia.vault.config;

import iskallia.vault.research.type.Research;

import java.util.List;

public record ResearchConfig(List<Research> getAll) {}
