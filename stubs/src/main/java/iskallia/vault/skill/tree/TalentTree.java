// Stand-in for the_vault's TalentTree.
package iskallia.vault.skill.tree;

import iskallia.vault.skill.base.Skill;

import java.util.List;

public class TalentTree extends SkillTree {
    public TalentTree(List<? extends Skill> skills) {
        super(skills);
    }
}
