// Stand-in for the_vault's SkillBuild: a named set of ability and talent tiers and greed nodes.
package iskallia.vault.skill.builds;

import iskallia.vault.skill.base.SpecializedSkill;
import iskallia.vault.skill.base.TieredSkill;
import iskallia.vault.skill.tree.AbilityTree;
import iskallia.vault.skill.tree.TalentTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record SkillBuild(String name, ResourceLocation icon, List<AbilityPick> abilities, List<TalentPick> talents,
                         List<String> greedNodeIds) {

    public record AbilityPick(String specializationId, int tier) {}

    public record TalentPick(String talentId, int tier) {}

    /** What the trees have learned now: each learned ability specialization and talent with its tier. */
    public static SkillBuild capture(AbilityTree abilities, TalentTree talents, Set<String> greedNodeIds) {
        List<AbilityPick> abilityPicks = new ArrayList<>();
        abilities.iterate(TieredSkill.class, skill -> {
            if (skill.isUnlocked() && skill.getParent() instanceof SpecializedSkill) {
                abilityPicks.add(new AbilityPick(skill.getId(), skill.getUnmodifiedTier()));
            }
        });
        List<TalentPick> talentPicks = new ArrayList<>();
        talents.iterate(TieredSkill.class, skill -> {
            if (skill.isUnlocked()) talentPicks.add(new TalentPick(skill.getId(), skill.getUnmodifiedTier()));
        });
        return new SkillBuild("", null, abilityPicks, talentPicks, List.copyOf(greedNodeIds));
    }

    public SkillBuild withName(String name) {
        return new SkillBuild(name, icon, abilities, talents, greedNodeIds);
    }

    public SkillBuild withIcon(ResourceLocation icon) {
        return new SkillBuild(name, icon, abilities, talents, greedNodeIds);
    }
}
