// Stand-in for the_vault's SkillBuildShareString: a build as one line of text to share,
// "SB1:" and the URL-safe Base64 of "name|icon|ability:tier,...|talent:tier,...|node,...".
package iskallia.vault.skill.builds;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.stream.Collectors;

public final class SkillBuildShareString {
    private SkillBuildShareString() {}

    public static String encode(SkillBuild build) {
        String text = String.join("|", build.name(), String.valueOf(build.icon()),
                build.abilities().stream().map(p -> p.specializationId() + ":" + p.tier()).collect(Collectors.joining(",")),
                build.talents().stream().map(p -> p.talentId() + ":" + p.tier()).collect(Collectors.joining(",")),
                String.join(",", build.greedNodeIds()));
        return "SB1:" + Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
