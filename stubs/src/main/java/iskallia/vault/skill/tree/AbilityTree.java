// Stand-in for the_vault's AbilityTree.
package iskallia.vault.skill.tree;

import iskallia.vault.skill.base.Skill;

import java.util.List;

public class AbilityTree extends SkillTree {
    public AbilityTree(List<? extends Skill> skills) {
        super(skills);
    }
}
