// Stand-in for the_vault's Skill: an id, a name and a parent in a skill tree.
package iskallia.vault.skill.base;

import java.util.function.Consumer;

public abstract class Skill {
    private final String id;
    private final String name;
    private Skill parent;

    protected Skill(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Null for a tree's root. */
    public Skill getParent() {
        return parent;
    }

    protected <S extends Skill> S adopt(S child) {
        ((Skill) child).parent = this;
        return child;
    }

    public boolean isUnlocked() {
        return false;
    }

    /** Visits this skill and, in skills that hold others, every skill below it. */
    public <T> void iterate(Class<T> type, Consumer<T> action) {
        if (type.isInstance(this)) action.accept(type.cast(this));
    }
}
