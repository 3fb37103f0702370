// Stand-in for the_vault's ExpertiseTree.
package iskallia.vault.skill.tree;

import iskallia.vault.skill.base.Skill;

import java.util.List;

public class ExpertiseTree extends SkillTree {
    public ExpertiseTree(List<? extends Skill> skills) {
        super(skills);
    }
}
