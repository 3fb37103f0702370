// Stand-in for the_vault's TalentPointsSpentSkillGate: talent points to spend before a skill.
package iskallia.vault.config.skillgate;

public record TalentPointsSpentSkillGate(int getRequiredPoints) {}
