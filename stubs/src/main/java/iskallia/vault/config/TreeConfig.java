// Stand-in for the_vault's skill tree configs: the configured tree, and a fresh copy of it for
// each player.
package iskallia.vault.config;

import iskallia.vault.skill.base.Skill;
import iskallia.vault.skill.tree.SkillTree;

import java.util.Optional;
import java.util.function.Supplier;

public class TreeConfig<T extends SkillTree> {
    private final Supplier<T> factory;
    private final T tree;

    public TreeConfig(Supplier<T> factory) {
        this.factory = factory;
        this.tree = factory.get();
    }

    public Optional<T> get() {
        return Optional.of(tree);
    }

    public T newTree() {
        return factory.get();
    }

    public Optional<Skill> getAbilityById(String id) {
        return tree.getForId(id);
    }
}
