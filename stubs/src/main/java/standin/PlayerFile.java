// Stand-in for the host mod's saved player data: the stand-in server reads players/<NAME>.json
// (Gson) when the player joins and puts it into the_vault's per-player data. No file means a fresh
// player. Every field is optional; see the README for an example.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import iskallia.vault.core.vault.influence.VaultGod;
import iskallia.vault.gear.data.VaultGearData;
import iskallia.vault.greed.GreedTree;
import iskallia.vault.init.ModConfigs;
import iskallia.vault.research.ResearchTree;
import iskallia.vault.skill.PlayerVaultStats;
import iskallia.vault.skill.base.LearnableSkill;
import iskallia.vault.skill.base.Skill;
import iskallia.vault.skill.base.TieredSkill;
import iskallia.vault.skill.builds.SkillBuild;
import iskallia.vault.skill.prestige.core.ActivatePrestigePower;
import iskallia.vault.skill.tree.AbilityTree;
import iskallia.vault.skill.tree.ExpertiseTree;
import iskallia.vault.skill.tree.PrestigeTree;
import iskallia.vault.skill.tree.SkillTree;
import iskallia.vault.skill.tree.TalentTree;
import iskallia.vault.snapshot.AttributeSnapshot;
import iskallia.vault.snapshot.AttributeSnapshotHelper;
import iskallia.vault.world.data.PlayerAbilitiesData;
import iskallia.vault.world.data.PlayerExpertisesData;
import iskallia.vault.world.data.PlayerGreedData;
import iskallia.vault.world.data.PlayerGreedTreeData;
import iskallia.vault.world.data.PlayerPrestigePowersData;
import iskallia.vault.world.data.PlayerReputationData;
import iskallia.vault.world.data.PlayerResearchesData;
import iskallia.vault.world.data.PlayerSkillBuildsData;
import iskallia.vault.world.data.PlayerTalentsData;
import iskallia.vault.world.data.PlayerVaultStatsData;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Gson fills the package-private fields straight from players/NAME.json, with the field
 * initializers standing in for absent keys. apply then copies them into each of the_vault's
 * per-player stores, and into the player's attributes, equipment slots and Curios. learn and find
 * resolve skill ids in a fresh tree and throw on an unknown one, while item and nbt turn JSON into
 * stacks and tags.
 */
public class PlayerFile {
    private static final Map<String, Attribute> VANILLA = Map.of("armor", Attributes.f_22284_,
            "attack_damage", Attributes.f_22281_, "attack_speed", Attributes.f_22283_,
            "knockback_resistance", Attributes.f_22278_, "max_health", Attributes.f_22276_);

    int vaultLevel;
    int exp;
    Map<String, Integer> unspent = Map.of();
    Map<String, Integer> spent = Map.of();
    int greedTier;
    int greedReputation;
    int greedRespecs;
    List<String> greedNodes = List.of();
    boolean herald;
    boolean artifacts;
    Map<String, Integer> abilities = Map.of();
    Map<String, Integer> bonusTiers = Map.of();
    Map<String, Integer> talents = Map.of();
    Map<String, Integer> expertises = Map.of();
    Map<String, Integer> prestige = Map.of();
    List<String> activePrestige = List.of();
    boolean prestigeUnlockSeen;
    List<String> researches = List.of();
    List<Build> skillBuilds = List.of();
    Map<VaultGod, Integer> godReputation = Map.of();
    Map<String, Double> attributes = Map.of();
    Map<String, JsonElement> gear = Map.of();
    Map<String, JsonObject> equipment = Map.of();
    Map<String, List<JsonObject>> curios = Map.of();

    static class Build {
        String name = "";
        String icon;
        Map<String, Integer> abilities = Map.of();
        Map<String, Integer> talents = Map.of();
        List<String> greed = List.of();
    }

    /** Reads the player's file, if there is one, into the host's data for that player. */
    public static void load(ServerPlayer player, Path folder) throws IOException {
        Path file = folder.resolve(player.m_36316_().getName() + ".json");
        PlayerFile data = new PlayerFile();
        // With no file the default object is still applied, so each store for this player is
        // overwritten with zeros and empty trees.
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                data = new Gson().fromJson(in, PlayerFile.class);
            }
        }
        data.apply(player);
    }

    private void apply(ServerPlayer player) {
        UUID id = player.m_142081_();
        ServerLevel level = player.m_183503_();
        PlayerVaultStats stats = new PlayerVaultStats();
        stats.vaultLevel = vaultLevel;
        stats.exp = exp;
        stats.unspentSkillPoints = unspent.getOrDefault("skill", 0);
        stats.unspentKnowledgePoints = unspent.getOrDefault("knowledge", 0);
        stats.unspentExpertisePoints = unspent.getOrDefault("expertise", 0);
        stats.unspentPrestigePoints = unspent.getOrDefault("prestige", 0);
        stats.totalSpentKnowledgePoints = spent.getOrDefault("knowledge", 0);
        stats.totalSpentPrestigePoints = spent.getOrDefault("prestige", 0);
        PlayerVaultStatsData.get(level).set(id, stats);

        PlayerAbilitiesData.get(level).set(id, learn(ModConfigs.ABILITIES.newTree(), abilities));
        PlayerTalentsData.get(level).set(id, learn(ModConfigs.TALENTS.newTree(), talents));
        PlayerExpertisesData.get(level).set(id, learn(ModConfigs.EXPERTISES.newTree(), expertises));
        PrestigeTree powers = learn(ModConfigs.PRESTIGE_POWERS.newTree(), prestige);
        activePrestige.forEach(power -> ((ActivatePrestigePower) find(powers, power)).setActive(true));
        powers.setUnlockSeen(prestigeUnlockSeen);
        PlayerPrestigePowersData.get(level).set(id, powers);

        ResearchTree researched = new ResearchTree();
        researches.forEach(researched::research);
        PlayerResearchesData.get(level).set(id, researched);

        GreedTree greed = new GreedTree();
        greed.greedTier = greedTier;
        greed.greedReputation = greedReputation;
        greed.respecsThisTier = greedRespecs;
        greed.learnedNodes.addAll(greedNodes);
        PlayerGreedTreeData.get(level).set(id, greed);
        PlayerGreedData.ArtifactData artifactData = new PlayerGreedData.ArtifactData();
        artifactData.heraldCompleted = herald;
        artifactData.artifactsCompleted = artifacts;
        PlayerGreedData.get(level).set(id, artifactData);
        Map<VaultGod, Integer> reputation = new EnumMap<>(VaultGod.class);
        reputation.putAll(godReputation);
        PlayerReputationData.get().set(id, reputation);

        List<SkillBuild> builds = new ArrayList<>();
        for (Build b : skillBuilds) {
            builds.add(new SkillBuild(b.name, b.icon == null ? null : new ResourceLocation(b.icon),
                    b.abilities.entrySet().stream().map(e -> new SkillBuild.AbilityPick(e.getKey(), e.getValue())).toList(),
                    b.talents.entrySet().stream().map(e -> new SkillBuild.TalentPick(e.getKey(), e.getValue())).toList(), b.greed));
        }
        PlayerSkillBuildsData.get(player.f_8924_).set(id, builds);

        attributes.forEach((name, value) -> {
            if (VANILLA.containsKey(name)) player.setAttributeValue(VANILLA.get(name), value);
        });
        player.setRanges(attributes.getOrDefault("attack_range", 3.0), attributes.getOrDefault("reach", 4.5));
        AttributeSnapshot snapshot = new AttributeSnapshot();
        gear.forEach((attribute, value) -> snapshot.add(VaultGearData.attribute(attribute), VaultGearData.readValue(nbt(value))));
        AttributeSnapshotHelper.getInstance().set(id, snapshot);

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            JsonObject item = equipment.get(slot.m_20751_());
            player.setItemSlot(slot, item == null ? ItemStack.EMPTY : item(item));
        }
        Map<String, List<ItemStack>> slots = new LinkedHashMap<>();
        curios.forEach((slotId, items) -> slots.put(slotId, items.stream().map(PlayerFile::item).toList()));
        CuriosApi.setCurios(id, slots);
    }

    /**
     * {item, count, name, damage, maxDamage, tag}: tag is the stack's NBT, the host data that the
     * item kind reads. An unknown minecraft: item is registered as a plain item.
     */
    static ItemStack item(JsonObject json) {
        ResourceLocation itemId = new ResourceLocation(json.get("item").getAsString());
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null && itemId.getNamespace().equals("minecraft")) item = ForgeRegistries.ITEMS.register(itemId, new Item());
        if (item == null) throw new IllegalArgumentException("Unknown item " + itemId);
        ItemStack stack = new ItemStack(item, json.has("count") ? json.get("count").getAsInt() : 1);
        if (json.has("name")) stack.setHoverName(new TextComponent(json.get("name").getAsString()));
        if (json.has("maxDamage")) stack.setDurability(json.has("damage") ? json.get("damage").getAsInt() : 0, json.get("maxDamage").getAsInt());
        if (json.has("tag")) stack.setTag((CompoundTag) nbt(json.get("tag")));
        return stack;
    }

    /**
     * A TieredSkill gets the listed tier plus any bonusTiers entry for the same id. Any other
     * skill must be a LearnableSkill, and it is learned when its tier is above 0.
     */
    private <T extends SkillTree> T learn(T tree, Map<String, Integer> tiers) {
        tiers.forEach((skillId, tier) -> {
            if (find(tree, skillId) instanceof TieredSkill tiered) {
                tiered.setTier(tier, bonusTiers.getOrDefault(skillId, 0));
            } else {
                ((LearnableSkill) find(tree, skillId)).setLearned(tier > 0);
            }
        });
        return tree;
    }

    private static Skill find(SkillTree tree, String skillId) {
        return tree.getForId(skillId).orElseThrow(() -> new IllegalArgumentException("Unknown skill " + skillId));
    }

    /** JSON as NBT: objects are compounds, arrays lists, booleans bytes, numbers with a "." doubles. */
    static Object nbt(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> tag.put(e.getKey(), nbt(e.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(nbt(e)));
            return list;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isBoolean()) return (byte) (value.getAsBoolean() ? 1 : 0);
        // A number is a double only when its text has a dot: 2 gives the int 2, and 2.0 gives the
        // double 2.0.
        if (value.isNumber()) return value.getAsString().contains(".") ? (Object) value.getAsDouble() : (Object) value.getAsInt();
        return value.getAsString();
    }
}
