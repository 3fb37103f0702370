// Stand-in for the_vault's SkillGates: per skill or research, what it depends on (all of them, or
// any one for an either-gate), what locks it once learned, and the talent points to spend first.
package iskallia.vault.skill;

import iskallia.vault.config.skillgate.TalentPointsSpentSkillGate;
import iskallia.vault.init.ModConfigs;
import iskallia.vault.research.ResearchTree;
import iskallia.vault.research.type.Research;
import iskallia.vault.skill.base.Skill;
import iskallia.vault.skill.tree.SkillTree;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class SkillGates {
    public record Gate(List<String> dependencies, boolean either, List<String> lockedBy, Set<String> hiddenArrows,
                       TalentPointsSpentSkillGate pointsSpent) {}

    private static final Gate NONE = new Gate(List.of(), false, List.of(), Set.of(), null);

    private final Map<String, Gate> gates;

    public SkillGates(Map<String, Gate> gates) {
        this.gates = gates;
    }

    private Gate gate(String id) {
        return gates.getOrDefault(id, NONE);
    }

    public List<String> getDependencySkills(String id) {
        return gate(id).dependencies();
    }

    public List<String> getLockedBySkills(String id) {
        return gate(id).lockedBy();
    }

    public boolean hasEitherSkillGate(String id) {
        return gate(id).either();
    }

    public boolean shouldDrawArrow(String id, String other) {
        return !gate(id).hiddenArrows().contains(other);
    }

    public int getRequiredTalentPointsSpent(String id) {
        TalentPointsSpentSkillGate points = gate(id).pointsSpent();
        return points == null ? 0 : points.getRequiredPoints();
    }

    public List<Research> getDependencyResearches(String id) {
        return researches(gate(id).dependencies());
    }

    public List<Research> getLockedByResearches(String id) {
        return researches(gate(id).lockedBy());
    }

    private static List<Research> researches(List<String> names) {
        return ModConfigs.RESEARCHES.getAll().stream().filter(r -> names.contains(r.getName())).toList();
    }

    public boolean isLocked(String id, SkillTree tree) {
        Predicate<String> learned = other -> tree.getForId(other).map(Skill::isUnlocked).orElse(false);
        return isLocked(id, learned) || getRequiredTalentPointsSpent(id) > tree.getSpentLearnPoints();
    }

    public boolean isLocked(String id, ResearchTree tree) {
        return isLocked(id, tree::isResearched);
    }

    private boolean isLocked(String id, Predicate<String> learned) {
        Gate gate = gate(id);
        boolean dependenciesMet = gate.either()
                ? gate.dependencies().isEmpty() || gate.dependencies().stream().anyMatch(learned)
                : gate.dependencies().stream().allMatch(learned);
        return !dependenciesMet || gate.lockedBy().stream().anyMatch(learned);
    }
}
