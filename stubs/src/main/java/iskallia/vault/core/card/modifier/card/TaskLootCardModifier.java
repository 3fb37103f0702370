// Stand-in for the_vault's TaskLootCardModifier: loot for every so many of a task, by card tier.
package iskallia.vault.core.card.modifier.card;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.TooltipFlag;

public class TaskLootCardModifier extends CardModifier {
    private final String loot;
    private final String task;
    private final int countPerTier;

    public TaskLootCardModifier(String loot, String task, int countPerTier) {
        super(null, List.of());
        this.loot = loot;
        this.task = task;
        this.countPerTier = countPerTier;
    }

    /** "+1 <loot> per <n> <task>", where higher tiers need fewer. */
    public void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time, int tier) {
        tooltip.add(new TextComponent("+1 " + loot + " per " + Math.max(1, countPerTier - 5 * (tier - 1)) + " " + task));
    }
}
