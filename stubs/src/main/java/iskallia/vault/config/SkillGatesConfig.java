// Stand-in for the_vault's skill gates config.
package iskallia.vault.config;

import iskallia.vault.skill.SkillGates;

public record SkillGatesConfig(SkillGates getGates) {}
