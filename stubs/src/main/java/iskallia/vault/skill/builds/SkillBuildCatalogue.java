// Stand-in for the_vault's SkillBuildCatalogue: a build's default icon is its first ability's.
package iskallia.vault.skill.builds;

import iskallia.vault.init.ModConfigs;

import net.minecraft.resources.ResourceLocation;

public final class SkillBuildCatalogue {
    private SkillBuildCatalogue() {}

    public static ResourceLocation defaultIcon(SkillBuild build) {
        return build.abilities().isEmpty()
                ? new ResourceLocation("the_vault", "textures/gui/skill_builds/default.png")
                : ModConfigs.ABILITIES_GUI.getIconOrFirst(build.abilities().get(0).specializationId());
    }
}
