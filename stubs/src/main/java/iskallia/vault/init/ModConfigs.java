// Stand-in for the_vault's ModConfigs: the host's configs, built here with a small content of
// each kind (abilities, talents, expertises, researches, prestige powers and ladder, the greed
// board, levels, gates, styles, descriptions, decks, themes and etchings).
package iskallia.vault.init;

import iskallia.vault.config.AbilitiesGroupsConfig;
import iskallia.vault.config.CardDeckConfig;
import iskallia.vault.config.EtchingConfig;
import iskallia.vault.config.GreedConfig;
import iskallia.vault.config.LevelsMetaConfig;
import iskallia.vault.config.PrestigePowersConfig;
import iskallia.vault.config.ResearchConfig;
import iskallia.vault.config.ResearchGroupConfig;
import iskallia.vault.config.ResearchGroupStyleConfig;
import iskallia.vault.config.SkillDescriptionsConfig;
import iskallia.vault.config.SkillGatesConfig;
import iskallia.vault.config.SkillsGuiConfig;
import iskallia.vault.config.ThemeAugmentLoreConfig;
import iskallia.vault.config.TreeConfig;
import iskallia.vault.config.entry.ResearchGroupStyle;
import iskallia.vault.config.entry.SkillStyle;
import iskallia.vault.config.greed.GreedTreeConfig;
import iskallia.vault.config.skillgate.TalentPointsSpentSkillGate;
import iskallia.vault.gear.attribute.VaultGearAttributeInstance;
import iskallia.vault.gear.attribute.VaultGearModifier;
import iskallia.vault.research.group.ResearchGroup;
import iskallia.vault.research.type.Research;
import iskallia.vault.skill.SkillGates;
import iskallia.vault.skill.base.GroupedSkill;
import iskallia.vault.skill.base.LearnableSkill;
import iskallia.vault.skill.base.SpecializedSkill;
import iskallia.vault.skill.base.TieredSkill;
import iskallia.vault.skill.prestige.core.ActivatePrestigePower;
import iskallia.vault.skill.prestige.core.PrestigePower;
import iskallia.vault.skill.tree.AbilityTree;
import iskallia.vault.skill.tree.ExpertiseTree;
import iskallia.vault.skill.tree.PrestigeTree;
import iskallia.vault.skill.tree.TalentTree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds every config as a static final field when the class first loads, using the helpers at the
 * end. The skill tree and prestige configs get a lambda that builds the tree, not a built tree.
 * isInitialized always answers true.
 */
public final class ModConfigs {
    private ModConfigs() {}

    public static final TreeConfig<AbilityTree> ABILITIES = new TreeConfig<>(() -> new AbilityTree(List.of(
            new SpecializedSkill("Dash", "Dash", List.of(tiered("Dash_Base", "Dash", 0, 5, 1), tiered("Dash_Warp", "Warp", 10, 3, 2))),
            tiered("Vein_Miner", "Vein Miner", 0, 4, 1))));
    public static final AbilitiesGroupsConfig ABILITIES_GROUPS = new AbilitiesGroupsConfig(map(
            "Dash_Base", AbilitiesGroupsConfig.Type.MOVEMENT, "Dash_Warp", AbilitiesGroupsConfig.Type.MOVEMENT,
            "Vein_Miner", AbilitiesGroupsConfig.Type.UTILITY));
    public static final SkillsGuiConfig ABILITIES_GUI = new SkillsGuiConfig(map(
            "Dash_Base", style(0, 0, "the_vault:gui/abilities/dash", null),
            "Dash_Warp", style(0, 0, "the_vault:gui/abilities/dash_warp", null),
            "Vein_Miner", style(0, 0, "the_vault:gui/abilities/vein_miner", null)));
    public static final SkillDescriptionsConfig ABILITIES_DESCRIPTIONS = new SkillDescriptionsConfig(map(
            "Dash_Base", "Dashes you <#55FFFF>forward</>", "Dash_Warp", "Teleports you a short way",
            "Vein_Miner", "Mines a whole <#AAAAAA>ore vein</> at once"));

    public static final TreeConfig<TalentTree> TALENTS = new TreeConfig<>(() -> new TalentTree(List.of(
            new GroupedSkill("Masteries", "Masteries", 10, List.of(tiered("Mastery_Damage", "Damage Mastery", 0, 3, 1),
                    tiered("Mastery_Defense", "Defense Mastery", 0, 3, 1))),
            new GroupedSkill("Berserker", "Berserker", 6, List.of(tiered("Berserking", "Berserking", 20, 3, 1),
                    tiered("Frenzy", "Frenzy", 20, 2, 2))),
            tiered("Haste", "Haste", 0, 5, 1),
            tiered("Fortitude", "Fortitude", 50, 2, 3))));
    public static final SkillsGuiConfig TALENTS_GUI = new SkillsGuiConfig(map(
            "Masteries", style(0, -35, "the_vault:gui/talents/masteries", SkillStyle.FrameType.STAR),
            "Mastery_Damage", style(-100, 45, "the_vault:gui/talents/mastery_damage", SkillStyle.FrameType.RECTANGULAR),
            "Mastery_Defense", style(100, 125, "the_vault:gui/talents/mastery_defense", SkillStyle.FrameType.RECTANGULAR),
            "Berserker", style(200, 205, "the_vault:gui/talents/berserker", SkillStyle.FrameType.HEXAGON),
            "Berserking", style(10, -5, "the_vault:gui/talents/berserking", SkillStyle.FrameType.CIRCLE),
            "Frenzy", style(30, 0, null, null),
            "Haste", style(0, 290, "the_vault:gui/talents/haste", SkillStyle.FrameType.RECTANGULAR),
            "Fortitude", style(0, 900, "the_vault:gui/talents/fortitude", SkillStyle.FrameType.STAR)));

    public static final TreeConfig<ExpertiseTree> EXPERTISES = new TreeConfig<>(() -> new ExpertiseTree(List.of(
            tiered("Fortunate", "Fortunate", 0, 3, 1), tiered("Experienced", "Experienced", 0, 5, 1))));
    public static final SkillsGuiConfig EXPERTISES_GUI = new SkillsGuiConfig(map(
            "Fortunate", style(0, 0, "the_vault:gui/expertises/fortunate", null),
            "Experienced", style(40, 0, "the_vault:gui/expertises/experienced", null)));

    public static final ResearchConfig RESEARCHES = new ResearchConfig(List.of(new Research("Backpacks", 2),
            new Research("Waystones", 3), new Research("Mekanism", 5), new Research("Refined_Storage", 4)));
    public static final ResearchGroupConfig RESEARCH_GROUPS = new ResearchGroupConfig(map(
            "qol", new ResearchGroup("Quality of Life", List.of("Backpacks", "Waystones"), 1.0F, map("tech", 2.0F)),
            "tech", new ResearchGroup("Technology", List.of("Mekanism", "Refined_Storage"), 2.0F, map("qol", 1.0F))));
    public static final ResearchGroupStyleConfig RESEARCH_GROUP_STYLES = new ResearchGroupStyleConfig(map(
            "qol", new ResearchGroupStyle(0, 0, 120, 60, 0xFF3355AA, 0xFFFFFFFF, new ResourceLocation("the_vault", "gui/research/qol")),
            "tech", new ResearchGroupStyle(140, 0, 120, 60, 0xFF884422, 0xFFFFFF00, null)));
    public static final SkillsGuiConfig RESEARCHES_GUI = new SkillsGuiConfig(map(
            "Backpacks", style(10, 20, "the_vault:gui/researches/backpacks", SkillStyle.FrameType.RECTANGULAR),
            "Waystones", style(60, 20, "the_vault:gui/researches/waystones", null),
            "Mekanism", style(150, 20, "the_vault:gui/researches/mekanism", SkillStyle.FrameType.STAR)));

    public static final SkillGatesConfig SKILL_GATES = new SkillGatesConfig(new SkillGates(map(
            "Mastery_Damage", gate(List.of(), false, List.of(), Set.of(), 5),
            "Mastery_Defense", gate(List.of("Mastery_Damage"), false, List.of(), Set.of(), 15),
            "Berserking", gate(List.of(), false, List.of(), Set.of(), 25),
            "Frenzy", gate(List.of("Berserking", "Haste"), true, List.of(), Set.of("Haste"), 25),
            "Haste", gate(List.of(), false, List.of("Fortitude"), Set.of(), 0),
            "Fortitude", gate(List.of(), false, List.of(), Set.of(), 25),
            "Refined_Storage", gate(List.of("Mekanism"), false, List.of("Waystones"), Set.of(), 0))));

    public static final PrestigePowersConfig PRESTIGE_POWERS = new PrestigePowersConfig(() -> new PrestigeTree(List.of(
            new TieredSkill("Prestige_Damage", "Overwhelming Force", 0, 0, List.of(
                    new PrestigePower("Prestige_Damage_1", "Overwhelming Force I", 1, 2, 0),
                    new PrestigePower("Prestige_Damage_2", "Overwhelming Force II", 1, 2, 0),
                    new PrestigePower("Prestige_Damage_3", "Overwhelming Force III", 1, 2, 0))),
            new PrestigePower("Prestige_Loot", "Treasure Sense", 2, 4, 1),
            new ActivatePrestigePower("Prestige_Flight", "Flight", 3, 6, 2),
            new PrestigePower("Prestige_Relic", "Relic Keeper", 5, 8, 3))),
            new PrestigePowersConfig.Ladder(new int[]{2, 4, 6}, 25, 100, true));
    public static final SkillsGuiConfig PRESTIGE_POWERS_GUI = new SkillsGuiConfig(map(
            "Prestige_Damage", style(0, 0, "the_vault:gui/prestige/damage", null),
            "Prestige_Flight", style(40, 0, "the_vault:gui/prestige/flight", null)));

    public static final SkillDescriptionsConfig SKILL_DESCRIPTIONS = new SkillDescriptionsConfig(map(
            "Masteries", "Pick your <#FFAA00>masteries</>", "Mastery_Damage", "+2% damage per tier",
            "Haste", "Mine <#FFFF55>faster</>", "Fortunate", "More loot from chests",
            "Backpacks", "Unlocks backpacks", "Prestige_Flight", "Fly while <#55FFFF>active</>"));

    /**
     * Each link is a pair of node ids. might_1 and might_2 name might_cluster as their centre, and
     * might_cluster has a need of 2.
     */
    public static final GreedTreeConfig GREED_TREE = new GreedTreeConfig(List.of(
            node("core", GreedTreeConfig.Kind.CORE, "Core", 0, 0, "The heart of greed", 0, null, List.of(), null, 0, List.of()),
            node("might_1", GreedTreeConfig.Kind.MINOR, "Might", -40, 0, "More attack damage", 0, "might", List.of(), "might_cluster", 0,
                    List.of(VaultGearAttributeInstance.cast(ModGearAttributes.ATTACK_DAMAGE, 2.0F))),
            node("might_2", GreedTreeConfig.Kind.NOTABLE, "Great Might", -80, 0, "", 0, "might", List.of(), "might_cluster", 0,
                    List.of(VaultGearAttributeInstance.cast(ModGearAttributes.DAMAGE_INCREASE, 0.05F),
                            VaultGearAttributeInstance.cast(ModGearAttributes.SOULBOUND, true))),
            node("might_cluster", GreedTreeConfig.Kind.CLUSTER, "Might Cluster", -120, 0, "Needs its cluster", 0, "might", List.of(), null, 2, List.of()),
            node("fortune_1", GreedTreeConfig.Kind.MINOR, "Fortune", 40, 0, "More items", 0, "fortune", List.of(), null, 0,
                    List.of(VaultGearAttributeInstance.cast(ModGearAttributes.ITEM_QUANTITY, 0.03F))),
            node("fortune_key", GreedTreeConfig.Kind.KEYSTONE, "Midas", 80, 0, "Gold everywhere", 2, "fortune", List.of(), null, 0, List.of()),
            node("bridge_1", GreedTreeConfig.Kind.MINOR, "Crossroads", 0, 40, "Joins two trees", 0, "fortune", List.of("might", "fortune"), null, 0, List.of())),
            List.of(new GreedTreeConfig.Tree("might", "Might", 0xFFD9593B), new GreedTreeConfig.Tree("fortune", "Fortune", 0xFFF5D76E)),
            List.of(List.of("core", "might_1"), List.of("might_1", "might_2"), List.of("might_2", "might_cluster"),
                    List.of("core", "fortune_1"), List.of("fortune_1", "fortune_key"), List.of("core", "bridge_1")),
            new GreedTreeConfig.Economy(3, 1, 100, 50));

    public static final LevelsMetaConfig LEVELS_META = new LevelsMetaConfig(1000, 50, 100, 10, 0.25);
    public static final GreedConfig GREED = new GreedConfig(0, 500, 1500, 3000, 6000);

    public static final CardDeckConfig CARD_DECK = new CardDeckConfig(map(
            "the_vault:deck_arcane", "the_vault:card_deck/arcane#inventory", "the_vault:deck_basic", "the_vault:card_deck/basic"));
    public static final ThemeAugmentLoreConfig THEME_AUGMENT_LORE = new ThemeAugmentLoreConfig(map(
            new ResourceLocation("the_vault", "classic_vault_cave"), new ThemeAugmentLoreConfig.Lore("Classic")));
    public static final EtchingConfig ETCHINGS = new EtchingConfig(map(
            new ResourceLocation("the_vault", "etching_vampirism"), new EtchingConfig.Etching("Vampirism", 0xAA0000, 2,
                    "Heals <#FF5555>{value}</> of damage dealt", VaultGearModifier.AffixType.PREFIX, List.of("weapon", "armor"))));

    public static boolean isInitialized() {
        return true;
    }

    /**
     * Makes tierCount tiers named id_1 to id_n, each with the same unlock level and with
     * costPerTier passed as both cost arguments. For example, tiered("Dash_Base", "Dash", 0, 5, 1)
     * gives Dash_Base_1 to Dash_Base_5, and a count of zero gives no tiers.
     */
    private static TieredSkill tiered(String id, String name, int unlockLevel, int tierCount, int costPerTier) {
        List<LearnableSkill> tiers = new ArrayList<>();
        for (int i = 1; i <= tierCount; i++) tiers.add(new LearnableSkill(id + "_" + i, name + " " + i, unlockLevel, costPerTier, costPerTier));
        return new TieredSkill(id, name, unlockLevel, costPerTier, tiers);
    }

    /**
     * A null icon stays null instead of being parsed, as for Frenzy.
     */
    private static SkillStyle style(int x, int y, String icon, SkillStyle.FrameType frame) {
        return new SkillStyle(x, y, icon == null ? null : new ResourceLocation(icon), frame);
    }

    /**
     * Points of zero or less give no talent-points gate (null), as for Haste; a positive count
     * such as 25 is wrapped.
     */
    private static SkillGates.Gate gate(List<String> dependencies, boolean either, List<String> lockedBy, Set<String> hidden, int points) {
        return new SkillGates.Gate(dependencies, either, lockedBy, hidden, points > 0 ? new TalentPointsSpentSkillGate(points) : null);
    }

    private static GreedTreeConfig.Node node(String id, GreedTreeConfig.Kind kind, String name, int x, int y, String description,
                                             int skillPoints, String tree, List<String> bridge, String centre, int need,
                                             List<VaultGearAttributeInstance<?>> attributes) {
        return new GreedTreeConfig.Node(id, kind, name, x, y, description, skillPoints, tree, bridge, centre, need, attributes);
    }

    /**
     * Takes the arguments as alternating keys and values in insertion order, so a repeated key
     * keeps its first position but takes the last value. An odd count throws on the last key. The
     * casts are unchecked, so a wrong type fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V> map(Object... keysAndValues) {
        Map<K, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
        return map;
    }
}
