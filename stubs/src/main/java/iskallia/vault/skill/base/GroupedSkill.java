// Stand-in for the_vault's GroupedSkill: skills shown as one group, with a cap on the points
// spent in it.
package iskallia.vault.skill.base;

import java.util.List;
import java.util.function.Consumer;

public class GroupedSkill extends LearnableSkill {
    private final List<LearnableSkill> children;
    private final int maxSpentLearnPoints;

    public GroupedSkill(String id, String name, int maxSpentLearnPoints, List<LearnableSkill> children) {
        super(id, name, 0, 0, 0);
        this.children = children;
        this.maxSpentLearnPoints = maxSpentLearnPoints;
        children.forEach(this::adopt);
    }

    public List<LearnableSkill> getChildren() {
        return children;
    }

    public int getMaxSpentLearnPoints() {
        return maxSpentLearnPoints;
    }

    @Override
    public boolean isUnlocked() {
        return children.stream().anyMatch(Skill::isUnlocked);
    }

    @Override
    public int getSpentLearnPoints() {
        return children.stream().mapToInt(LearnableSkill::getSpentLearnPoints).sum();
    }

    @Override
    public <T> void iterate(Class<T> type, Consumer<T> action) {
        super.iterate(type, action);
        children.forEach(child -> child.iterate(type, action));
    }
}
