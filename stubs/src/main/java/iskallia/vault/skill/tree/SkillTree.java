// Stand-in for the_vault's skill trees: the root of a player's (or the config's) skills.
package iskallia.vault.skill.tree;

import iskallia.vault.skill.base.LearnableSkill;
import iskallia.vault.skill.base.Skill;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class SkillTree extends Skill {
    public final List<Skill> skills;

    public SkillTree(List<? extends Skill> skills) {
        super(null, null);
        this.skills = List.copyOf(skills);
        this.skills.forEach(this::adopt);
    }

    @Override
    public <T> void iterate(Class<T> type, Consumer<T> action) {
        super.iterate(type, action);
        skills.forEach(skill -> skill.iterate(type, action));
    }

    /** The first skill below the root with this id. */
    public Optional<Skill> getForId(String id) {
        AtomicReference<Skill> found = new AtomicReference<>();
        iterate(Skill.class, skill -> {
            if (found.get() == null && skill != this && id.equals(skill.getId())) found.set(skill);
        });
        return Optional.ofNullable(found.get());
    }

    public int getSpentLearnPoints() {
        return skills.stream().filter(LearnableSkill.class::isInstance)
                .mapToInt(skill -> ((LearnableSkill) skill).getSpentLearnPoints()).sum();
    }
}
