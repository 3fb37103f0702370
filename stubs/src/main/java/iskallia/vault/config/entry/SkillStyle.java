// Stand-in for the_vault's SkillStyle: where and how a skill is drawn.
package iskallia.vault.config.entry;

import net.minecraft.resources.ResourceLocation;

public class SkillStyle {
    public enum FrameType { RECTANGULAR, STAR, CIRCLE, HEXAGON }

    public int x;
    public int y;
    public ResourceLocation icon;
    public FrameType frameType;

    public SkillStyle(int x, int y, ResourceLocation icon, FrameType frameType) {
        this.x = x;
        this.y = y;
        this.icon = icon;
        this.frameType = frameType;
    }
}
