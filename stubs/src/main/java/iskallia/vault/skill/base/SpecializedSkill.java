// Stand-in for the_vault's SpecializedSkill: an ability with its specializations (the "_Base"
// one and the others).
package iskallia.vault.skill.base;

import java.util.List;
import java.util.function.Consumer;

public class SpecializedSkill extends LearnableSkill {
    private final List<LearnableSkill> specializations;

    public SpecializedSkill(String id, String name, List<LearnableSkill> specializations) {
        super(id, name, 0, 0, 0);
        this.specializations = specializations;
        specializations.forEach(this::adopt);
    }

    @Override
    public boolean isUnlocked() {
        return specializations.stream().anyMatch(Skill::isUnlocked);
    }

    @Override
    public int getSpentLearnPoints() {
        return specializations.stream().mapToInt(LearnableSkill::getSpentLearnPoints).sum();
    }

    @Override
    public <T> void iterate(Class<T> type, Consumer<T> action) {
        super.iterate(type, action);
        specializations.forEach(child -> child.iterate(type, action));
    }
}
