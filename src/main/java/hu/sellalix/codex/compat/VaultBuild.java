package hu.sellalix.codex.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hu.sellalix.codex.util.GreedTreeCompat;
import hu.sellalix.codex.util.VaultHuntersHelper;

import iskallia.vault.client.gui.screen.player.StatisticsElementContainerScreenData;
import iskallia.vault.client.gui.screen.player.stats.PlayerStatEntry;
import iskallia.vault.client.gui.screen.stats.GearStatGroup;
import iskallia.vault.client.gui.screen.stats.StatNames;
import iskallia.vault.core.card.Card;
import iskallia.vault.core.card.CardDeck;
import iskallia.vault.core.card.CardPos;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.stat.StatTotals;
import iskallia.vault.core.vault.stat.VaultSnapshot;
import iskallia.vault.gear.VaultGearType;
import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.gear.drip.DripLevel;
import iskallia.vault.gear.drip.DripPower;
import iskallia.vault.greed.GreedTree;
import iskallia.vault.item.CardDeckItem;
import iskallia.vault.item.ItemShardPouch;
import iskallia.vault.skill.PlayerVaultStats;
import iskallia.vault.skill.builds.SkillBuild;
import iskallia.vault.skill.builds.SkillBuildCatalogue;
import iskallia.vault.skill.builds.SkillBuildShareString;
import iskallia.vault.skill.tree.AbilityTree;
import iskallia.vault.skill.tree.TalentTree;
import iskallia.vault.util.TextUtil;
import iskallia.vault.world.data.PlayerAbilitiesData;
import iskallia.vault.world.data.PlayerGreedTreeData;
import iskallia.vault.world.data.PlayerSkillBuildsData;
import iskallia.vault.world.data.PlayerTalentsData;
import iskallia.vault.world.data.PlayerVaultHistoryData;
import iskallia.vault.world.data.VaultSnapshots;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Presence detection and guarded access for optional features of The Vault
 * that may be missing on a given build.
 */
public final class VaultBuild {

  /** Whole-version string of The Vault, or {@code null} when it is absent. */
  @Nullable public static final String VAULT_VERSION =
      ModList.get().getModContainerById("the_vault")
          .map(mod -> mod.getModInfo().getVersion().toString())
          .orElse(null);

  // ---- per-feature availability, resolved once by class presence ----

  public static final boolean VAULT_HISTORY_TABLE =
      classExists("iskallia.vault.world.data.PlayerVaultHistoryData");

  /**
   * The nested classes below name these types directly, so call them only while the matching flag
   * holds.
   */
  public static final boolean SKILL_BUILDS =
      classExists("iskallia.vault.world.data.PlayerSkillBuildsData");

  public static final boolean STAT_GROUPS =
      classExists("iskallia.vault.client.gui.screen.stats.GearStatGroup");

  public static final boolean DRIP =
      classExists("iskallia.vault.gear.drip.DripPower");

  /**
   * Handles are resolved once, when the class initializes. Null means this build has no public
   * method with exactly that name and type.
   */
  private static final @Nullable MethodHandle LEVEL_CAP =
      findStatic(PlayerVaultStats.class, "getLevelCap", MethodType.methodType(int.class, int.class));
  private static final @Nullable MethodHandle SHARD_POUCH_STACK =
      findStatic(ItemShardPouch.class, "getContainedStack", MethodType.methodType(ItemStack.class, ItemStack.class));
  private static final @Nullable MethodHandle SHARD_POUCH_COUNT =
      findStatic(ItemShardPouch.class, "getStoredShardCount", MethodType.methodType(int.class, ItemStack.class));
  private static final @Nullable MethodHandle GREED_MULTIPLIER =
      findVirtual(CardDeck.class, "getGreedMultiplier", MethodType.methodType(float.class, CardPos.class, Card.class));
  /**
   * Same method name as above, told apart only by the trailing int parameter. Each signature
   * resolves independently.
   */
  private static final @Nullable MethodHandle GREED_MULTIPLIER_BY_TIER =
      findVirtual(CardDeck.class, "getGreedMultiplier", MethodType.methodType(float.class, CardPos.class, Card.class, int.class));
  private static final @Nullable MethodHandle BAKED_GREED_TIER =
      findStatic(CardDeckItem.class, "getBakedGreedTier", MethodType.methodType(int.class, ItemStack.class));
  private static final @Nullable MethodHandle NEWEST_FINISHED =
      findStatic(VaultSnapshots.class, "getNewestFinished",
          MethodType.methodType(List.class, Set.class, int.class));

  private VaultBuild() {}

  /** Maximum vault level attainable at the given greed tier, if the build knows it. */
  public static OptionalInt levelCap(int greedTier) {
    if (LEVEL_CAP == null) {
      return OptionalInt.empty();
    }
    try {
      // Any failure inside the call reads as "cap unknown", the same as a missing method.
      return OptionalInt.of((int) LEVEL_CAP.invoke(greedTier));
    } catch (Throwable t) {
      return OptionalInt.empty();
    }
  }

  /** Shards held in a shard pouch; 0 when the build offers no way to read them. */
  public static int shardPouchCount(ItemStack pouch) {
    try {
      if (SHARD_POUCH_COUNT != null) {
        return (int) SHARD_POUCH_COUNT.invoke(pouch);
      }
      // Without a direct count, fall back to the size of the contained stack.
      if (SHARD_POUCH_STACK == null) {
        return 0;
      }
      // Used only when no direct count method exists.
      return ((ItemStack) SHARD_POUCH_STACK.invoke(pouch)).m_41613_();
    } catch (Throwable t) {
      return 0;
    }
  }

  /** Greed tier baked into a card deck item, if the build supports it. */
  public static int bakedGreedTier(ItemStack deck) {
    if (BAKED_GREED_TIER == null) {
      // 0 stands both for "no baked tier" and "unsupported build".
      return 0;
    }
    try {
      return (int) BAKED_GREED_TIER.invoke(deck);
    } catch (Throwable t) {
      return 0;
    }
  }

  /**
   * Multiplier applied by a card at a deck position, evaluated at the given
   * greed tier when the build allows, otherwise without a tier. Stays 1 when
   * the build has neither form or the call fails.
   */
  public static float greedMultiplier(CardDeck deck, CardPos pos, Card card, int bakedTier) {
    try {
      // The tiered overload wins when both exist. With only the untiered form, bakedTier is
      // ignored.
      if (GREED_MULTIPLIER_BY_TIER != null) {
        return (float) GREED_MULTIPLIER_BY_TIER.invoke(deck, pos, card, bakedTier);
      }
      if (GREED_MULTIPLIER == null) {
        return 1.0F;
      }
      return (float) GREED_MULTIPLIER.invoke(deck, pos, card);
    } catch (Throwable t) {
      return 1.0F;
    }
  }

  /**
   * The newest finished vault snapshots among the given ids, on builds where
   * the query exists; empty otherwise or when no ids are given.
   */
  @SuppressWarnings("unchecked")
  public static List<VaultSnapshot> newestFinished(Set<UUID> vaultIds, int limit) {
    // An empty id set returns before the handle is invoked, so no snapshot query runs for players
    // without vaults.
    if (NEWEST_FINISHED == null || vaultIds.isEmpty()) {
      return Collections.emptyList();
    }
    try {
      return (List<VaultSnapshot>) NEWEST_FINISHED.invoke(vaultIds, limit);
    } catch (Throwable t) {
      // Unlike the other accessors, a failed invoke here throws instead of falling back to an
      // empty result.
      throw new IllegalStateException("Could not read the newest vault snapshots", t);
    }
  }

  /** Vault history table access, only meaningful when {@link #VAULT_HISTORY_TABLE} holds. */
  public static final class VaultHistory {

    private VaultHistory() {}

    public static Set<UUID> vaultIds(MinecraftServer server, UUID player) {
      return PlayerVaultHistoryData.get(server).getVaultIds(player);
    }

    /** Newest finished vault id; empty when none. */
    public static String newestVaultId(MinecraftServer server, UUID player) {
      Set<UUID> vaultIds = vaultIds(server, player);
      NewestVault cached = NEWEST_VAULTS.get(player);
      // The memo is keyed only by the vault count. An empty result is cached too, so a player with
      // no finished vault keeps getting "" until the count changes.
      if (cached != null && cached.vaultCount() == vaultIds.size()) {
        return cached.vaultId();
      }
      String vaultId = "";
      List<VaultSnapshot> newest = newestFinished(vaultIds, 1);
      if (!newest.isEmpty()) {
        UUID id = newest.get(0).getEnd().get(Vault.ID);
        if (id != null) {
          vaultId = id.toString();
        }
      }
      // Concurrent calls for one player may both compute, and the last put wins. Both store a
      // result for the same count.
      NEWEST_VAULTS.put(player, new NewestVault(vaultIds.size(), vaultId));
      return vaultId;
    }

    /** Lifetime vault counts, or null while the history table is still counting. */
    @Nullable
    public static JsonObject totals(MinecraftServer server, UUID player) {
      PlayerVaultHistoryData history = PlayerVaultHistoryData.get(server);
      // While the table is still counting, callers get null rather than partial totals.
      if (history.isCounting()) {
        return null;
      }
      StatTotals t = history.getTotals(player);
      JsonObject json = new JsonObject();
      json.addProperty("total_vaults", t.getTotalVaults());
      json.addProperty("completed", t.getCompleted());
      json.addProperty("bailed", t.getBailed());
      json.addProperty("failed", t.getFailed());
      return json;
    }

    /**
     * Per-player memo of the newest finished vault id, keyed by the vault count
     * it was computed at: it is reused while that count is unchanged.
     */
    private static final Map<UUID, NewestVault> NEWEST_VAULTS = new ConcurrentHashMap<>();

    private record NewestVault(int vaultCount, String vaultId) {}
  }

  /** Skill build export, only meaningful when {@link #SKILL_BUILDS} holds. */
  public static final class SkillBuilds {

    private static final String CURRENT_BUILD_NAME = "My build";

    private SkillBuilds() {}

    /** Share string of the player's currently allocated build. */
    public static String currentShare(ServerPlayer player) {
      ServerLevel level = player.m_183503_();
      AbilityTree abilities = PlayerAbilitiesData.get(level).getAbilities(player);
      TalentTree talents = PlayerTalentsData.get(level).getTalents(player);
      GreedTree greedTree = PlayerGreedTreeData.get(level).getGreedTree(player);

      // Captures what the player has allocated right now, not a saved build.
      SkillBuild current = SkillBuild.capture(abilities, talents, GreedTreeCompat.getLearnedNodes(greedTree));
      // The current build always carries the fixed name and the catalogue's default icon for its
      // contents.
      return SkillBuildShareString.encode(current.withName(CURRENT_BUILD_NAME)
          .withIcon(SkillBuildCatalogue.defaultIcon(current)));
    }

    public static JsonArray of(MinecraftServer server, UUID player) {
      JsonArray builds = new JsonArray();
      for (SkillBuild build : PlayerSkillBuildsData.get(server).getBuilds(player)) {
        JsonObject abilities = new JsonObject();
        // Picks are keyed by id, so a repeated id keeps only its last tier.
        build.abilities().forEach(pick -> abilities.addProperty(pick.specializationId(), pick.tier()));

        JsonObject talents = new JsonObject();
        build.talents().forEach(pick -> talents.addProperty(pick.talentId(), pick.tier()));

        JsonArray greed = new JsonArray();
        build.greedNodeIds().forEach(greed::add);

        JsonObject json = new JsonObject();
        json.addProperty("name", build.name());
        json.add("abilities", abilities);
        json.add("talents", talents);
        json.add("greed", greed);
        // The share string encodes the saved build as stored, name included.
        json.addProperty("share", SkillBuildShareString.encode(build));
        builds.add(json);
      }
      return builds;
    }
  }

  /** Grouped gear stat catalogue, only meaningful when {@link #STAT_GROUPS} holds. */
  public static final class StatGroups {

    /** Values this close to zero count as zero. */
    private static final double NOTHING = 1.0e-9;

    /** Resolves the player's stat list. */
    private static final @Nullable MethodHandle STAT_LIST_PLAYER =
        findVirtual(StatisticsElementContainerScreenData.class,
            "getStatListPlayer", MethodType.methodType(List.class));

    /** Resolves the id of a gear stat attribute. */
    private static final @Nullable MethodHandle ATTRIBUTE_ID =
        findStatic(StatisticsElementContainerScreenData.class,
            "attributeId", MethodType.methodType(String.class, VaultGearAttribute.class));

    private StatGroups() {}

    public static JsonArray of(ServerPlayer player) {
      List<Row> rows = new ArrayList<>();
      for (PlayerStatEntry entry : statListPlayer(player)) {
        rows.add(row(entry));
      }

      JsonArray groups = new JsonArray();
      // Groups come out in enum order, and a group with no rows is omitted. A row whose id maps to
      // no listed group is never emitted.
      for (GearStatGroup group : GearStatGroup.values()) {
        // toList() gives an unmodifiable list, so it is copied into an ArrayList before the
        // in-place sort below.
        List<Row> inGroup = new ArrayList<>(rows.stream()
            .filter(row -> GearStatGroup.ofAttribute(row.statId()) == group).toList());
        if (inGroup.isEmpty()) {
          continue;
        }

        // Non-zero stats first, then by the group's own order, then by label.
        inGroup.sort(Comparator
            .comparing(Row::zero)
            .thenComparingInt(row -> group.orderOf(row.statId()))
            .thenComparing(Row::label, String.CASE_INSENSITIVE_ORDER));

        JsonArray stats = new JsonArray();
        inGroup.forEach(row -> stats.add(row.json()));

        JsonObject json = new JsonObject();
        json.addProperty("key", group.getKey());
        json.addProperty("label", group.getTitle());
        json.add("stats", stats);
        groups.add(json);
      }
      return groups;
    }

    /**
     * The stat description as gray, color-tagged component lines, split at
     * newlines. Null when the stat has no (real) description.
     */
    @Nullable
    private static JsonArray descriptionLines(PlayerStatEntry entry) {
      try {
        // The description supplier itself may be null. Any exception while reading or formatting
        // makes the stat show no description instead of failing the row.
        String description = entry.description() == null
            ? null : entry.description().get();
        if (description == null || description.isBlank()
            || description.startsWith("Missing description")) {
          return null;
        }
        JsonArray lines = new JsonArray();
        // Each newline-separated line becomes its own gray component. Trailing empty lines are
        // dropped by split.
        for (String line : description.split("\\n")) {
          lines.add(VaultHuntersHelper.scanComponent(
              TextUtil.applyColorTags(line).m_130940_(ChatFormatting.GRAY)));
        }
        return lines;
      } catch (Exception e) {
        return null;
      }
    }

    /** Display fields lifted from one PlayerStatEntry, with the statId kept for grouping. */
    private static Row row(PlayerStatEntry entry) {
      double raw = entry.value().getAsDouble();
      // With no cap, cap equals raw and capped stays false. A cap only shows when it is below raw:
      // raw 0.85 with cap 0.75 outputs 0.75 as "value" and 0.85 as "uncapped".
      double cap = entry.cap() == null ? raw : entry.cap().getAsDouble();
      boolean capped = entry.cap() != null && cap < raw;
      // Zero-ness is judged on the raw value, not the capped one, with a tolerance of NOTHING
      // (1e-9).
      boolean zero = Math.abs(raw) < NOTHING;

      // Key by attribute id where the entry has an attribute, else by its key.
      String statId = entry.attribute() == null ? entry.key() : attributeId(entry.attribute());
      String label = StatNames.shortName(statId, entry.fullName());

      JsonObject json = new JsonObject();
      json.addProperty("key", entry.key());
      // "label" is the short name, "name" the full display name.
      json.addProperty("label", label);
      json.addProperty("name", entry.fullName());
      json.addProperty("value", entry.format().apply(capped ? cap : raw));
      // The stat's color as an RGB hex string.
      json.addProperty("color", String.format("#%06X", entry.color() & 0xFFFFFF));
      // True when the stat's value is (near) zero.
      json.addProperty("zero", zero);
      if (capped) {
        json.addProperty("capped", true);
        json.addProperty("uncapped", entry.format().apply(raw));
      }
      JsonArray description = descriptionLines(entry);
      if (description != null) {
        json.add("description", description);
      }
      // Avoided effects are listed only when there are two or more.
      if (entry.avoidedEffects().size() > 1) {
        JsonArray effects = new JsonArray();
        for (MobEffect effect : entry.avoidedEffects()) {
          effects.add(effect.m_19482_().getString());
        }
        json.add("effects", effects);
      }
      return new Row(statId, label, zero, json);
    }

    @SuppressWarnings("unchecked")
    private static List<PlayerStatEntry> statListPlayer(ServerPlayer player) {
      if (STAT_LIST_PLAYER == null) {
        // Missing support throws, so the whole group listing fails rather than returning an empty
        // catalogue.
        throw new IllegalStateException("No player stat list on this vault build");
      }
      try {
        // A fresh screen-data object is built for every call.
        return (List<PlayerStatEntry>) STAT_LIST_PLAYER.invoke(new StatisticsElementContainerScreenData(player));
      } catch (Throwable t) {
        throw new IllegalStateException("Could not read the player stat list", t);
      }
    }

    private static String attributeId(VaultGearAttribute<?> attribute) {
      if (ATTRIBUTE_ID == null) {
        throw new IllegalStateException("No stat attribute ids on this vault build");
      }
      try {
        return (String) ATTRIBUTE_ID.invoke(attribute);
      } catch (Throwable t) {
        throw new IllegalStateException("Could not read the stat attribute id", t);
      }
    }

    private record Row(String statId, String label, boolean zero, JsonObject json) {}
  }

  /** Drip upgrades, only meaningful when {@link #DRIP} holds. */
  public static final class Drip {

    private Drip() {}

    /**
     * The gear piece's Drip upgrade with a player-facing effect line, or null
     * when it has no drip level or no drip gear type.
     */
    @Nullable
    public static JsonObject of(ItemStack stack) {
      int level = DripLevel.get(stack);
      VaultGearType type = DripPower.dripGearType(stack);
      // Level 0 or below, or a stack with no drip gear type, has no upgrade to describe.
      if (level <= 0 || type == null) {
        return null;
      }
      boolean held = DripPower.isHeldType(type);
      String effect = held
          ? percent(DripPower.heldDamageBonus(level)) + " more damage while held"
          : percent(1.0F - DripPower.wornDamageTakenShare(level)) + " less damage taken while worn";
      JsonObject json = new JsonObject();
      json.addProperty("level", level);
      json.addProperty("held", held);
      json.addProperty("effect", effect);
      return json;
    }

    /** The gear name with its " +N" drip suffix peeled off. */
    public static String plainName(ItemStack stack) {
      String name = stack.m_41786_().getString();
      // The suffix uses the current drip level, so "Sword +3" at level 3 becomes "Sword". A name
      // without that exact ending is returned as is.
      String suffix = " +" + DripLevel.get(stack);
      return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
    }

    private static String percent(float share) {
      // Rounds half up: a share of 0.125 becomes "13%".
      return Math.round(share * 100.0F) + "%";
    }
  }

  /** Whether a class is present without triggering its static initializers. */
  public static boolean classExists(String className) {
    try {
      // Passing false loads the class without initializing it. Only ClassNotFoundException counts
      // as absent.
      Class.forName(className, false, VaultBuild.class.getClassLoader());
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  static @Nullable MethodHandle findVirtual(Class<?> owner, String name, MethodType type) {
    try {
      // publicLookup sees only public members. A non-public or differently typed method ends up as
      // null rather than throwing.
      return MethodHandles.publicLookup().findVirtual(owner, name, type);
    } catch (NoSuchMethodException | IllegalAccessException e) {
      return null;
    }
  }

  static @Nullable MethodHandle findStatic(Class<?> owner, String name, MethodType type) {
    try {
      return MethodHandles.publicLookup().findStatic(owner, name, type);
    } catch (NoSuchMethodException | IllegalAccessException e) {
      return null;
    }
  }
}
