// Stand-in for the_vault's StatisticsElementContainerScreenData: the player's statistics rows,
// valued from their attribute snapshot and capped by the attribute limits.
package iskallia.vault.client.gui.screen.player;

import iskallia.vault.client.gui.screen.player.stats.PlayerStatEntry;
import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.snapshot.AttributeSnapshotHelper;
import iskallia.vault.util.calc.AttributeLimitHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleFunction;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;

public class StatisticsElementContainerScreenData {
    private static final DecimalFormat NUMBER = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static final DoubleFunction<String> PLAIN = NUMBER::format;
    private static final DoubleFunction<String> PERCENT = v -> NUMBER.format(v * 100.0) + "%";
    private static final List<MobEffect> AVOIDED = List.of(new MobEffect(new TextComponent("Poison")),
            new MobEffect(new TextComponent("Wither")));

    private final ServerPlayer player;

    public StatisticsElementContainerScreenData(ServerPlayer player) {
        this.player = player;
    }

    public static String attributeId(VaultGearAttribute<?> attribute) {
        return attribute.getRegistryName().m_135815_();
    }

    public List<PlayerStatEntry> getStatListPlayer() {
        List<PlayerStatEntry> rows = new ArrayList<>();
        rows.add(gear(ModGearAttributes.ATTACK_DAMAGE, PLAIN, "Damage dealt by <#D9593B>attacks</>"));
        rows.add(gear(ModGearAttributes.ABILITY_POWER, PLAIN, "Scales ability damage\nand healing"));
        rows.add(gear(ModGearAttributes.COOLDOWN_REDUCTION, PERCENT, "Shortens ability cooldowns"));
        rows.add(gear(ModGearAttributes.RESISTANCE, PERCENT, null));
        rows.add(gear(ModGearAttributes.BLOCK, PERCENT, "Missing description"));
        rows.add(gear(ModGearAttributes.MOVEMENT_SPEED, PERCENT, null));
        rows.add(gear(ModGearAttributes.ITEM_QUANTITY, PERCENT, null));
        rows.add(gear(ModGearAttributes.ITEM_RARITY, PERCENT, null));
        rows.add(new PlayerStatEntry("health", "Health", () -> player.m_21233_(), null, null, PLAIN, 0xF24B4B,
                () -> "Hit points", List.of()));
        rows.add(new PlayerStatEntry("effect_avoidance", "Effect Avoidance", () -> AVOIDED.size(), null, null, PLAIN,
                0x5E9E3F, null, AVOIDED));
        return rows;
    }

    private PlayerStatEntry gear(VaultGearAttribute<Float> attribute, DoubleFunction<String> format, String description) {
        Float limit = AttributeLimitHelper.getLimit(attribute);
        return new PlayerStatEntry(attributeId(attribute), attribute.getReader().getModifierName(),
                () -> AttributeSnapshotHelper.sum(player, attribute), limit == null ? null : () -> limit, attribute, format,
                attribute.getReader().getRgbColor(), description == null ? null : () -> description, List.of());
    }
}
