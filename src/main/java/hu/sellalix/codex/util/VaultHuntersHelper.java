/*
 * Turns a Vault Hunters player's server-side data into Gson JSON. It covers finished vault runs,
 * attribute statistics, level and point totals, the ability, expertise, talent, research, prestige
 * and greed trees, and card deck contents. Every method is static and works on the objects passed
 * in. The only shared state is the PERCENT_FORMAT instance and the history window constants.
 * Differences between game builds are routed through VaultBuild, VaultTalentCompat,
 * GreedTreeCompat and PrestigeLadderCompat. Most sections wrap their reads in try/catch, so a
 * failing part leaves its keys out or falls back to defaults instead of failing the whole object.
 */
package hu.sellalix.codex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import hu.sellalix.codex.compat.VaultBuild;

import iskallia.vault.config.entry.ResearchGroupStyle;
import iskallia.vault.config.entry.SkillStyle;
import iskallia.vault.core.card.CardDeck;
import iskallia.vault.core.card.CardEntry;
import iskallia.vault.core.card.modifier.card.GreedCardModifier;
import iskallia.vault.core.card.modifier.card.TaskLootCardModifier;
import iskallia.vault.core.card.modifier.deck.DeckModifier;
import iskallia.vault.core.data.key.ThemeKey;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.VaultRegistry;
import iskallia.vault.core.vault.WorldManager;
import iskallia.vault.core.vault.influence.VaultGod;
import iskallia.vault.core.vault.modifier.spi.VaultModifier;
import iskallia.vault.core.vault.objective.Objectives;
import iskallia.vault.core.vault.stat.BarrelStats;
import iskallia.vault.core.vault.stat.ChestStat;
import iskallia.vault.core.vault.stat.StatCollector;
import iskallia.vault.core.vault.stat.StatsCollector;
import iskallia.vault.core.vault.stat.VaultChestType;
import iskallia.vault.core.vault.stat.VaultSnapshot;
import iskallia.vault.core.vault.time.TickClock;
import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.gear.attribute.VaultGearAttributeInstance;
import iskallia.vault.gear.attribute.VaultGearAttributeRegistry;
import iskallia.vault.gear.attribute.VaultGearModifier;
import iskallia.vault.gear.attribute.ability.AbilityLevelAttribute;
import iskallia.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import iskallia.vault.greed.GreedNode;
import iskallia.vault.greed.GreedTree;
import iskallia.vault.greed.node.AbilityUpgradeGreedNode;
import iskallia.vault.greed.node.CryonicFocusGreedNode;
import iskallia.vault.greed.node.GearAttributeGreedNode;
import iskallia.vault.greed.node.GreedReputationGreedNode;
import iskallia.vault.greed.node.ImbuementChanceGreedNode;
import iskallia.vault.greed.node.MetaProgressionGreedNode;
import iskallia.vault.greed.node.RootGreedNode;
import iskallia.vault.greed.node.SkillPointGreedNode;
import iskallia.vault.greed.node.VaultTimeGreedNode;
import iskallia.vault.greed.node.XpGainGreedNode;
import iskallia.vault.init.ModConfigs;
import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.item.CardDeckItem;
import iskallia.vault.mana.Mana;
import iskallia.vault.research.ResearchTree;
import iskallia.vault.research.group.ResearchGroup;
import iskallia.vault.research.type.Research;
import iskallia.vault.skill.PlayerVaultStats;
import iskallia.vault.skill.SkillGates;
import iskallia.vault.skill.base.GroupedSkill;
import iskallia.vault.skill.base.LearnableSkill;
import iskallia.vault.skill.base.Skill;
import iskallia.vault.skill.base.SpecializedSkill;
import iskallia.vault.skill.base.TieredSkill;
import iskallia.vault.skill.prestige.core.PrestigePower;
import iskallia.vault.skill.tree.AbilityTree;
import iskallia.vault.skill.tree.ExpertiseTree;
import iskallia.vault.skill.tree.PrestigeTree;
import iskallia.vault.skill.tree.TalentTree;
import iskallia.vault.snapshot.AttributeSnapshot;
import iskallia.vault.snapshot.AttributeSnapshotHelper;
import iskallia.vault.util.VaultRarity;
import iskallia.vault.util.calc.AbilityPowerHelper;
import iskallia.vault.util.calc.AreaOfEffectHelper;
import iskallia.vault.util.calc.AttributeLimitHelper;
import iskallia.vault.util.calc.BlockChanceHelper;
import iskallia.vault.util.calc.CooldownHelper;
import iskallia.vault.util.calc.DurabilityWearReductionHelper;
import iskallia.vault.util.calc.LuckyHitHelper;
import iskallia.vault.util.calc.MagnetRangeHelper;
import iskallia.vault.util.calc.ResistanceHelper;
import iskallia.vault.util.calc.SoulChanceHelper;
import iskallia.vault.world.data.PlayerAbilitiesData;
import iskallia.vault.world.data.PlayerExpertisesData;
import iskallia.vault.world.data.PlayerGreedData;
import iskallia.vault.world.data.PlayerGreedTreeData;
import iskallia.vault.world.data.PlayerPrestigePowersData;
import iskallia.vault.world.data.PlayerReputationData;
import iskallia.vault.world.data.PlayerResearchesData;
import iskallia.vault.world.data.PlayerTalentsData;
import iskallia.vault.world.data.PlayerVaultStatsData;
import iskallia.vault.world.data.VaultSnapshots;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stateless collection of JSON builders. Callers pick the section they need, such as history,
 * statistics, trees or a deck, and each call reads fresh game data. Private helpers such as
 * scanComponent, createPart and round give the output a uniform shape: text segments paired with
 * "#RRGGBB" colours, and numbers rounded to fixed places.
 */
public class VaultHuntersHelper {

    // ----------------------------------------------------------------------
    // VAULT HISTORY
    // ----------------------------------------------------------------------
    public static String getLastVaultId(ServerPlayer player) {
        // Builds that have the history table ask it for the newest vault id directly. Any
        // exception there returns an empty string, and the snapshot scan below is not attempted.
        if (VaultBuild.VAULT_HISTORY_TABLE) {
            try {
                return VaultBuild.VaultHistory.newestVaultId(player.f_8924_, player.m_142081_());
            } catch (Exception ignored) {}
            return "";
        }
        // Fallback path: scan every stored snapshot, keep the ones whose stats map has an entry
        // under the player's m_142081_ key, and return the id of the newest one. An empty string
        // means no run was found or something threw.
        try {
            List<VaultSnapshot> snapshots = VaultSnapshots.getAll();
            List<VaultSnapshot> validSnapshots = new ArrayList<>();

            for (VaultSnapshot snap : snapshots) {
                // The end state of a snapshot is preferred because it carries the final stats. A
                // snapshot with no end state uses its start state instead.
                Vault v = snap.getEnd() != null ? snap.getEnd() : snap.getStart();
                if (v != null && v.has(Vault.STATS)) {
                    StatsCollector stats = v.get(Vault.STATS);
                    if (stats.getMap().containsKey(player.m_142081_())) {
                        validSnapshots.add(snap);
                    }
                }
            }

            // Sorting with s2 before s1 gives descending timestamps, so index 0 is the most recent
            // run. For example, timestamps 100, 300 and 200 sort to 300, 200, 100.
            validSnapshots.sort((s1, s2) -> Long.compare(s2.getTimestamp(), s1.getTimestamp()));
            if (validSnapshots.isEmpty()) {
                return "";
            }

            VaultSnapshot latest = validSnapshots.get(0);
            Vault v = latest.getEnd() != null ? latest.getEnd() : latest.getStart();
            if (v != null && v.has(Vault.ID)) {
                return v.get(Vault.ID).toString();
            }
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * Returns one writeRun object per vault of the player, newest first. Runs for which writeRun
     * returns null are left out, so the array can be shorter than the number of runs.
     */
    public static JsonArray getVaultHistory(ServerPlayer player, String lastSyncedId) {
        if (VaultBuild.VAULT_HISTORY_TABLE) {
            JsonArray vaultArray = new JsonArray();
            try {
                // With the history table only runs newer than lastSyncedId are written, which
                // keeps repeated syncs incremental. A failure is logged and the runs already added
                // are still returned.
                for (VaultSnapshot snap : getNewSnapshots(player, lastSyncedId)) {
                    JsonObject runData = writeRun(player, snap);
                    if (runData != null) vaultArray.add(runData);
                }
            } catch (Exception e) {
                Logger.warn("Vault history skipped for {}: {}", player.m_7755_().getString(), e.toString());
            }
            return vaultArray;
        }

        // Without the history table, lastSyncedId is not consulted. Every snapshot containing the
        // player is written, in descending timestamp order.
        JsonArray vaultArray = new JsonArray();
        try {
            List<VaultSnapshot> snapshots = VaultSnapshots.getAll();

            List<VaultSnapshot> validSnapshots = new ArrayList<>();
            for (VaultSnapshot snap : snapshots) {
                Vault v = snap.getEnd() != null ? snap.getEnd() : snap.getStart();
                if (v != null && v.has(Vault.STATS)) {
                    StatsCollector stats = v.get(Vault.STATS);
                    if (stats.getMap().containsKey(player.m_142081_())) {
                        validSnapshots.add(snap);
                    }
                }
            }

            validSnapshots.sort((s1, s2) -> Long.compare(s2.getTimestamp(), s1.getTimestamp()));

            for (VaultSnapshot snap : validSnapshots) {
                JsonObject runData = writeRun(player, snap);
                if (runData != null) vaultArray.add(runData);
            }
        } catch (Exception e) {
            // Errors here go to the stack trace, not the Logger. The array built so far is
            // returned either way.
            e.printStackTrace();
        }
        return vaultArray;
    }

    // Newest-first finished vaults of the player that come after the sync
    // cursor. The window starts small and grows by NEW_HISTORY_STEP until the
    // cursor is found, fewer runs than asked for are returned, or
    // NEW_HISTORY_LIMIT is reached.
    private static List<VaultSnapshot> getNewSnapshots(ServerPlayer player, String lastSyncedId) {
        // All vault ids recorded for this player. newestFinished narrows them to finished
        // snapshots, newest first.
        Set<UUID> ids = VaultBuild.VaultHistory.vaultIds(player.f_8924_, player.m_142081_());
        // The window starts at NEW_HISTORY_STEP runs, capped by NEW_HISTORY_LIMIT in case the step
        // is ever set larger than the limit.
        int limit = Math.min(NEW_HISTORY_STEP, NEW_HISTORY_LIMIT);
        while (true) {
            List<VaultSnapshot> recent = VaultBuild.newestFinished(ids, limit);
            for (int i = 0; i < recent.size(); i++) {
                // Ids are read from the end state, because newestFinished is asked only for
                // finished vaults.
                UUID vaultId = recent.get(i).getEnd().get(Vault.ID);
                // Finding the cursor at index i means runs 0 to i-1 are newer than the last sync.
                // If the cursor is the newest run, subList(0, 0) returns an empty list.
                if (vaultId != null && vaultId.toString().equals(lastSyncedId)) {
                    return recent.subList(0, i);
                }
            }
            // If fewer runs came back than were asked for, the player has no older runs. If the
            // window has reached the limit, the search stops and the whole window is returned as
            // new.
            if (recent.size() < limit || limit >= NEW_HISTORY_LIMIT) {
                return recent;
            }
            // The window multiplies by the step each round. With step 4 and limit 50 it goes 4,
            // then 16, then min(64, 50) = 50, so at most three queries are made per call.
            limit = Math.min(limit * NEW_HISTORY_STEP, NEW_HISTORY_LIMIT);
        }
    }


    /**
     * Growth factor and first window size for the history search in getNewSnapshots.
     */
    private static final int NEW_HISTORY_STEP = 4;
    /**
     * Upper bound on runs scanned for the cursor. If the cursor is not among the newest 50, all 50
     * are sent as new.
     */
    private static final int NEW_HISTORY_LIMIT = 50;

    /**
     * Serializes one snapshot into a run object. It holds ids, timing, theme, objectives and
     * modifiers, plus per-player stats split into "main_player" for the requesting player and
     * "coop_partners" for everyone else.
     */
    private static JsonObject writeRun(ServerPlayer player, VaultSnapshot snap) {
        JsonObject runData = new JsonObject();
        Vault v = snap.getEnd() != null ? snap.getEnd() : snap.getStart();
        if (v == null) return null;

        // Unlike the optional sections below, id, seed and level are read directly without a
        // presence check. An exception here reaches the caller's catch.
        runData.addProperty("vault_id", v.get(Vault.ID).toString());
        runData.addProperty("vault_seed", v.get(Vault.SEED));
        runData.addProperty("timestamp", snap.getTimestamp());
        runData.addProperty("vault_level", v.get(Vault.LEVEL).get());

        // The clock, world, objectives and modifiers sections are each added only when the vault
        // has that component. Consumers must treat the "ticks", "theme", "vault_objectives" and
        // "vault_modifiers" keys as optional.
        v.ifPresent(Vault.CLOCK, clock -> {
            JsonObject ticksData = new JsonObject();
            ticksData.addProperty("timer_display_ticks", clock.get(TickClock.DISPLAY_TIME));
            ticksData.addProperty("vault_duration_total_ticks", clock.get(TickClock.LOGICAL_TIME));
            runData.add("ticks", ticksData);
        });

        v.ifPresent(Vault.WORLD, world -> {
            JsonObject themeData = new JsonObject();
            ResourceLocation themeId = world.get(WorldManager.THEME);
            themeData.addProperty("id", themeId.toString());
            ThemeKey key = VaultRegistry.THEME.getKey(themeId);
            // If the theme registry has no key for the id, the name is built from the location's
            // m_135815_ value with underscores replaced by spaces. For example, a_b_c becomes "a b
            // c".
            themeData.addProperty("name", key != null ? key.getName() : themeId.m_135815_().replace("_", " "));
            runData.add("theme", themeData);
        });

        v.ifPresent(Vault.OBJECTIVES, objectives -> {
            JsonArray objArray = new JsonArray();
            for (var obj : objectives.get(Objectives.LIST)) {
                JsonObject objData = new JsonObject();
                // Objectives have no display name here, so the fully qualified class name serves
                // as id and the simple class name as name.
                objData.addProperty("id", obj.getClass().getName());
                objData.addProperty("name", obj.getClass().getSimpleName());
                objArray.add(objData);
            }
            runData.add("vault_objectives", objArray);
        });

        v.ifPresent(Vault.MODIFIERS, modifiers -> {
            JsonArray modArray = new JsonArray();
            // The display group maps each modifier to its count. Removing an entry on first use
            // means a modifier that appears in several entries is written once, with the
            // display-group count, and entries not in the group are skipped.
            Object2IntMap<VaultModifier<?>> displayMap = modifiers.getDisplayGroup();
            modifiers.getEntries().forEach(entry -> {
                entry.getModifier().ifPresent(mod -> {
                    if (displayMap.containsKey(mod)) {
                        int count = displayMap.removeInt(mod);
                        JsonObject mObj = new JsonObject();
                        mObj.addProperty("id", mod.getId().toString());
                        mObj.addProperty("name", mod.getDisplayName());
                        mObj.addProperty("count", count);
                        modArray.add(mObj);
                    }
                });
            });
            runData.add("vault_modifiers", modArray);
        });

        if (v.has(Vault.STATS)) {
            StatsCollector stats = v.get(Vault.STATS);
            JsonArray playersArray = new JsonArray();

            // Every player in the run's stats map gets a full stats object. Its uuid and resolved
            // name are added after compileFullStats returns.
            stats.getMap().forEach((uuid, s) -> {
                JsonObject pData = compileFullStats(s, v);
                pData.addProperty("player_uuid", uuid.toString());

                // Prefer the online player's name; fall back to the server's
                // profile cache for players who are offline.
                String pName = "Unknown";
                try {
                    MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
                    if (srv != null) {
                        ServerPlayer sp = srv.m_6846_().m_11259_(uuid);
                        if (sp != null) {
                            pName = sp.m_7755_().getString();
                        } else {
                            Optional<GameProfile> prof = srv.m_129927_().m_11002_(uuid);
                            if (prof.isPresent()) pName = prof.get().getName();
                        }
                    }
                } catch (Exception ignored) {}
                pData.addProperty("player_name", pName);

                // A run whose stats lack the requesting player has no "main_player" key. The
                // caller's filtering normally ensures the player is present.
                if (uuid.equals(player.m_142081_())) runData.add("main_player", pData);
                else playersArray.add(pData);
            });
            // "coop_partners" is written even when empty, so solo runs carry an empty array.
            runData.add("coop_partners", playersArray);
        }
        return runData;
    }

    /**
     * Flattens one player's StatCollector for a vault into nested groups: dungeons, containers,
     * combat, mining and exploration. The vault is passed because experience is computed against
     * it.
     */
    private static JsonObject compileFullStats(StatCollector s, Vault v) {
        JsonObject json = new JsonObject();
        json.addProperty("completion", s.get(StatCollector.COMPLETION).name());
        json.addProperty("exp_gained", s.getExperience(v));
        // Zero decimal places: a multiplier of 1.6 is written as 2.0.
        json.addProperty("exp_multiplier", round(s.getExpMultiplier(), 0));
        json.addProperty("soul_shards", s.get(StatCollector.SOUL_SHARDS_COLLECTED));
        json.addProperty("gold_spent", s.get(StatCollector.GOLD_SPENT));
        json.addProperty("phoenix_used", s.get(StatCollector.PHOENIX_GEAR_USES));

        JsonObject dung = new JsonObject();
        dung.addProperty("total_opened", s.getTotalDungeonsOpened());
        JsonObject dDetail = new JsonObject();
        // The dungeon detail is keyed first by the difficulty string, then by type name, with a
        // count in each. For example, {"d": {"T": 2}}.
        s.getDungeonsOpened().forEach((diff, typeMap) -> {
            JsonObject typeJson = new JsonObject();
            typeMap.forEach((type, count) -> typeJson.addProperty(type.name(), count));
            dDetail.add(diff, typeJson);
        });
        dung.add("details", dDetail);
        json.add("dungeons", dung);

        json.add("containers", getContainerStats(s));

        JsonObject combat = new JsonObject();
        combat.add("damage_dealt", formatMapWithNames(s.getDamageDealt(), "entity"));
        combat.add("damage_received", formatMapWithNames(s.getDamageReceived(), "entity"));
        combat.add("mobs_killed", formatMapWithNames(s.getEntitiesKilled(), "entity"));
        combat.add("champions_killed", formatMapWithNames(s.getChampionsKilled(), "entity"));
        json.add("combat_stats", combat);

        json.add("mining", formatMapWithNames(s.getMinedBlocks(), "block"));

        JsonObject world = new JsonObject();
        // The total excludes the start room, while detailed_rooms below counts every discovered
        // room position, so the two numbers can differ.
        world.addProperty("rooms_explored", s.getTotalDiscoveredRoomsExcludingStart());
        world.addProperty("tunnels_explored", s.getTotalDiscoveredTunnels());
        world.addProperty("treasure_rooms", s.get(StatCollector.TREASURE_ROOMS_OPENED));
        world.addProperty("vendoors", s.get(StatCollector.VENDOORS_OPENED));

        world.addProperty("pylons_used", s.get(StatCollector.USED_PYLONS));
        world.addProperty("pylons_broken", s.get(StatCollector.BROKEN_PYLONS));

        world.addProperty("altars_found", s.get(StatCollector.DUNGEON_ALTARS_FOUND));
        world.addProperty("god_altar_success", s.get(StatCollector.GOD_ALTAR_COMPLETIONS));
        world.addProperty("god_altar_fail", s.get(StatCollector.GOD_ALTAR_FAILS));

        Map<BlockPos, ResourceLocation> discoveredRooms = s.getRoomsDiscovered();
        Map<String, Integer> roomCounts = new HashMap<>();
        // Counts rooms by template id. Three positions sharing one id produce {"id": 3}.
        discoveredRooms.values().forEach(id -> {
            String name = id.toString();
            roomCounts.put(name, roomCounts.getOrDefault(name, 0) + 1);
        });
        JsonObject detailedRooms = new JsonObject();
        roomCounts.forEach(detailedRooms::addProperty);
        world.add("detailed_rooms", detailedRooms);

        JsonObject repObj = new JsonObject();
        // god_reputation is always present but stays empty when the stat is absent.
        s.ifPresent(StatCollector.GOD_ALTAR_REPUTATION, reps -> {
            reps.forEach((god, val) -> repObj.addProperty(god.name(), val));
        });
        world.add("god_reputation", repObj);
        json.add("exploration", world);

        return json;
    }

    /**
     * Counts looted chests and barrels by type and rarity. Missing attributes map to "UNKNOWN" or
     * "OTHER", so every stat is counted somewhere.
     */
    private static JsonObject getContainerStats(StatCollector s) {
        JsonObject res = new JsonObject();

        JsonObject chestObj = new JsonObject();
        if (s.has(StatCollector.CHESTS)) {
            ChestStat.List chests = s.get(StatCollector.CHESTS);
            for (ChestStat stat : chests) {
                VaultChestType typeAttr = stat.get(ChestStat.TYPE);
                String type = (typeAttr != null) ? typeAttr.name() : "UNKNOWN";

                VaultRarity rarityAttr = stat.get(ChestStat.RARITY);
                String rarity = (rarityAttr != null) ? rarityAttr.name() : "OTHER";

                boolean trapped = stat.has(ChestStat.TRAPPED);
                // Trapped chests get their own bucket. A trapped chest of type T and rarity R
                // increments chests.T_TRAPPED.R, while an untrapped one increments chests.T.R.
                String key = trapped ? type + "_TRAPPED" : type;

                if (!chestObj.has(key)) chestObj.add(key, new JsonObject());

                JsonObject rObj = chestObj.getAsJsonObject(key);
                // Counts are read back from the JSON itself rather than kept in a separate map.
                // The second hit of a rarity turns 1 into 2.
                int count = rObj.has(rarity) ? rObj.get(rarity).getAsInt() : 0;
                rObj.addProperty(rarity, count + 1);
            }
        }
        res.add("chests", chestObj);

        JsonObject barrelObj = new JsonObject();
        if (s.has(StatCollector.BARRELS)) {
            BarrelStats.List barrels = s.get(StatCollector.BARRELS);
            for (BarrelStats stat : barrels) {
                VaultChestType typeAttr = stat.get(BarrelStats.TYPE);
                String type = (typeAttr != null) ? typeAttr.name() : "UNKNOWN";

                VaultRarity rarityAttr = stat.get(BarrelStats.RARITY);
                String rarity = (rarityAttr != null) ? rarityAttr.name() : "OTHER";

                // Barrels have no trapped split; they are bucketed only by type and rarity.
                if (!barrelObj.has(type)) barrelObj.add(type, new JsonObject());

                JsonObject rObj = barrelObj.getAsJsonObject(type);
                int count = rObj.has(rarity) ? rObj.get(rarity).getAsInt() : 0;
                rObj.addProperty(rarity, count + 1);
            }
        }
        res.add("barrels", barrelObj);

        return res;
    }

    /**
     * Converts an id-to-number map into {id: {name, value or count}}. Names are resolved from the
     * block registry when mode is "block"; any other mode uses the entity registry.
     */
    private static JsonObject formatMapWithNames(Map<ResourceLocation, ? extends Number> map, String mode) {
        JsonObject res = new JsonObject();
        if (map == null) return res;

        map.forEach((id, value) -> {
            // Null keys are dropped silently, and a null map yields an empty object.
            if (id == null) return;

            String name;
            try {
                if (mode.equals("block")) {
                    Block block = ForgeRegistries.BLOCKS.getValue(id);
                    // When the registry has no entry for the id, the location's m_135815_ value is
                    // used as the name.
                    name = (block != null) ? block.m_49954_().getString() : id.m_135815_();
                } else {
                    EntityType<?> entity = ForgeRegistries.ENTITIES.getValue(id);
                    name = (entity != null) ? entity.m_20676_().getString() : id.m_135815_();
                }
            } catch (Exception e) {
                // If the registry lookup throws, the full id string becomes the name.
                name = id.toString();
            }

            JsonObject item = new JsonObject();
            item.addProperty("name", name);

            // Floating values such as damage go under "value", rounded to two places: 12.345f
            // becomes round(1234.5) = 1235, giving 12.35. Integral values go under "count"
            // instead, so consumers must check both keys.
            if (value instanceof Float || value instanceof Double) {
                float floatVal = value.floatValue();
                item.addProperty("value", Math.round(floatVal * 100.0f) / 100.0f);
            } else {
                item.addProperty("count", value.intValue());
            }

            res.add(id.toString(), item);
        });
        return res;
    }

    // ----------------------------------------------------------------------
    // 2. STATISTICS
    // ----------------------------------------------------------------------
    private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("#.##%");

    /**
     * Builds the character-sheet list. Each entry is a display name, a value and the attribute's
     * colour, listed alphabetically by name. A second object holds reputation with every VaultGod.
     */
    public static JsonObject getFullStatistics(ServerPlayer player) {
        JsonObject stats = new JsonObject();
        JsonArray detailedList = new JsonArray();

        // One attribute snapshot is fetched and reused for all summed gear attributes below. Other
        // values come from the player's live attributes or the helper calculators.
        AttributeSnapshot snapshot = AttributeSnapshotHelper.getInstance().getSnapshot(player);

        // Values are stored as either rounded doubles or preformatted percentage strings.
        // addDetailedStat stringifies both, so the JSON "value" is always a string.
        addDetailedStat(detailedList, "Ability Power", ModGearAttributes.ABILITY_POWER, round(AbilityPowerHelper.getAbilityPower(player), 2));

        // raw formatted
        addDetailedStat(detailedList, "Area of Effect", ModGearAttributes.AREA_OF_EFFECT, formatPercent(
                AreaOfEffectHelper.getAreaOfEffectUnlimited(player))
        );

        addDetailedStat(detailedList, "Armor", ModGearAttributes.ARMOR, round(player.m_21133_(Attributes.f_22284_), 2));

        addDetailedStat(detailedList, "Assassin Damage", ModGearAttributes.DAMAGE_ASSASSIN, formatPercent(snapshot.getAttributeValue(ModGearAttributes.DAMAGE_ASSASSIN, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Attack Damage", ModGearAttributes.ATTACK_DAMAGE, round(player.m_21133_(Attributes.f_22281_), 2));
        addDetailedStat(detailedList, "Attack Range", ModGearAttributes.ATTACK_RANGE, round(player.getAttackRange(), 2));
        addDetailedStat(detailedList, "Attack Speed", ModGearAttributes.ATTACK_SPEED, round(player.m_21133_(Attributes.f_22283_), 2));

        // raw formatted
        addDetailedStat(detailedList, "Block Chance", ModGearAttributes.BLOCK, formatPercent(
                BlockChanceHelper.getBlockChanceUnlimited(player))
        );

        addDetailedStat(detailedList, "Chaining Attack", ModGearAttributes.ON_HIT_CHAIN, snapshot.getAttributeValue(ModGearAttributes.ON_HIT_CHAIN, VaultGearAttributeTypeMerger.intSum()));
        addDetailedStat(detailedList, "Champion Damage", ModGearAttributes.DAMAGE_CHAMPION, formatPercent(snapshot.getAttributeValue(ModGearAttributes.DAMAGE_CHAMPION, VaultGearAttributeTypeMerger.floatSum())));

        // unlimited value, capped by the player's cooldown reduction limit
        float rawCdr = CooldownHelper.getCooldownMultiplierUnlimited(player);
        float capCdr = AttributeLimitHelper.getCooldownReductionLimit(player);
        float finalCdr = Math.min(rawCdr, capCdr);
        addDetailedStat(detailedList, "Cooldown Reduction", ModGearAttributes.COOLDOWN_REDUCTION, ModGearAttributes.COOLDOWN_REDUCTION.getReader().getValueDisplay(finalCdr).getString());
        addDetailedStat(detailedList, "Copiously", ModGearAttributes.COPIOUSLY, formatPercent(snapshot.getAttributeValue(ModGearAttributes.COPIOUSLY, VaultGearAttributeTypeMerger.floatSum())));

        addDetailedStat(detailedList, "Crit Hit Resistance", ModGearAttributes.CRITICAL_HIT_TAKEN_REDUCTION, formatPercent(snapshot.getAttributeValue(ModGearAttributes.CRITICAL_HIT_TAKEN_REDUCTION, VaultGearAttributeTypeMerger.floatSum())));

        addDetailedStat(detailedList, "Damage Increase", ModGearAttributes.DAMAGE_INCREASE, formatPercent(snapshot.getAttributeValue(ModGearAttributes.DAMAGE_INCREASE, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Double Damage Chance", ModGearAttributes.DOUBLE_HIT_CHANCE, formatPercent(snapshot.getAttributeValue(ModGearAttributes.DOUBLE_HIT_CHANCE, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Dungeon Damage", ModGearAttributes.DAMAGE_DUNGEON, formatPercent(snapshot.getAttributeValue(ModGearAttributes.DAMAGE_DUNGEON, VaultGearAttributeTypeMerger.floatSum())));

        // raw formatted
        addDetailedStat(detailedList, "Durability Damage Reduction", ModGearAttributes.DURABILITY_WEAR_REDUCTION, formatPercent(
                DurabilityWearReductionHelper.getDurabilityWearReductionUnlimited(player))
        );

        addDetailedStat(detailedList, "Dweller Damage", ModGearAttributes.DAMAGE_DWELLER, formatPercent(snapshot.getAttributeValue(ModGearAttributes.DAMAGE_DWELLER, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Effect Duration", ModGearAttributes.EFFECT_DURATION, formatPercent(snapshot.getAttributeValue(ModGearAttributes.EFFECT_DURATION, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Fruit Efficiency", ModGearAttributes.FRUIT_EFFECTIVENESS, formatPercent(snapshot.getAttributeValue(ModGearAttributes.FRUIT_EFFECTIVENESS, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Healing Efficiency", ModGearAttributes.HEALING_EFFECTIVENESS, formatPercent(snapshot.getAttributeValue(ModGearAttributes.HEALING_EFFECTIVENESS, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Health", ModGearAttributes.HEALTH, round(player.m_21233_(), 2));
        addDetailedStat(detailedList, "Heart Frag Chance", ModGearAttributes.HIT_HEARTS, formatPercent(snapshot.getAttributeValue(ModGearAttributes.HIT_HEARTS, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Horde Damage", ModGearAttributes.DAMAGE_HORDE, formatPercent(snapshot.getAttributeValue(ModGearAttributes.DAMAGE_HORDE, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Item Quantity", ModGearAttributes.ITEM_QUANTITY, formatPercent(snapshot.getAttributeValue(ModGearAttributes.ITEM_QUANTITY, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Item Rarity", ModGearAttributes.ITEM_RARITY, formatPercent(snapshot.getAttributeValue(ModGearAttributes.ITEM_RARITY, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Knockback Resist", ModGearAttributes.KNOCKBACK_RESISTANCE, formatPercent(player.m_21133_(Attributes.f_22278_)));

        // raw formatted
        addDetailedStat(detailedList, "Lucky Hit Chance", ModGearAttributes.LUCKY_HIT_CHANCE, formatPercent(
                LuckyHitHelper.getLuckyHitChanceUnlimited(player))
        );

        // Max mana is passed through Mth.m_14143_ and widened back to double, so its string form
        // ends in ".0".
        addDetailedStat(detailedList, "Mana", ModGearAttributes.MANA_ADDITIVE, (double) Mth.m_14143_(Mana.getMax(player)));
        addDetailedStat(detailedList, "Mana Regen", ModGearAttributes.MANA_REGEN_ADDITIVE_PERCENTILE, formatPercent(Mana.getRegenPerSecond(player)));

        addDetailedStat(detailedList, "Mining Speed", ModGearAttributes.MINING_SPEED, round(snapshot.getAttributeValue(ModGearAttributes.MINING_SPEED, VaultGearAttributeTypeMerger.floatSum()), 2));
        addDetailedStat(detailedList, "Mining Speed Percentage", ModGearAttributes.MINING_SPEED_PERCENT, formatPercent(snapshot.getAttributeValue(ModGearAttributes.MINING_SPEED_PERCENT, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Movement Speed", ModGearAttributes.MOVEMENT_SPEED, formatPercent(snapshot.getAttributeValue(ModGearAttributes.MOVEMENT_SPEED, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Pickup Range", ModGearAttributes.RANGE, round(MagnetRangeHelper.getRange(player), 2));
        addDetailedStat(detailedList, "Pull Speed", ModGearAttributes.VELOCITY, round(snapshot.getAttributeValue(ModGearAttributes.VELOCITY, VaultGearAttributeTypeMerger.floatSum()), 2));
        addDetailedStat(detailedList, "Reach", ModGearAttributes.REACH, round(player.getReachDistance(), 2));

        // raw formatted
        addDetailedStat(detailedList, "Resistance", ModGearAttributes.RESISTANCE, formatPercent(
                ResistanceHelper.getResistance(player, null))
        );

        addDetailedStat(detailedList, "Shocking Hit Chance", ModGearAttributes.SHOCKING_HIT_CHANCE, formatPercent(snapshot.getAttributeValue(ModGearAttributes.SHOCKING_HIT_CHANCE, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Soul Quantity", ModGearAttributes.SOUL_QUANTITY, formatPercent(SoulChanceHelper.getSoulChance(player)));
        addDetailedStat(detailedList, "Stun Attack Chance", ModGearAttributes.ON_HIT_STUN, formatPercent(snapshot.getAttributeValue(ModGearAttributes.ON_HIT_STUN, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Sweeping Hit Chance", ModGearAttributes.SWEEPING_HIT_CHANCE, formatPercent(snapshot.getAttributeValue(ModGearAttributes.SWEEPING_HIT_CHANCE, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Tank Damage", ModGearAttributes.DAMAGE_TANK, formatPercent(snapshot.getAttributeValue(ModGearAttributes.DAMAGE_TANK, VaultGearAttributeTypeMerger.floatSum())));
        addDetailedStat(detailedList, "Thorns Damage", ModGearAttributes.THORNS_DAMAGE_FLAT, round(snapshot.getAttributeValue(ModGearAttributes.THORNS_DAMAGE_FLAT, VaultGearAttributeTypeMerger.floatSum()), 2));
        addDetailedStat(detailedList, "Trap Disarm Chance", ModGearAttributes.TRAP_DISARMING, formatPercent(snapshot.getAttributeValue(ModGearAttributes.TRAP_DISARMING, VaultGearAttributeTypeMerger.floatSum())));

        stats.add("detailed_stats", detailedList);

        JsonObject godRepObj = new JsonObject();
        // Covers every god enum constant, including ones the player has no reputation with, keyed
        // by the god's display name.
        for (VaultGod god : VaultGod.values()) {
            godRepObj.addProperty(god.getName(), PlayerReputationData.getReputation(player.m_142081_(), god));
        }
        stats.add("god_alignment", godRepObj);

        return stats;
    }

    /**
     * Appends one stat row. The row holds the value as a string, the attribute's colour as
     * "#RRGGBB", and the name as formatted parts coloured with that same colour.
     */
    private static void addDetailedStat(JsonArray parent, String name, VaultGearAttribute<?> attr, Object value) {
        JsonObject statObj = new JsonObject();
        statObj.addProperty("name", name);
        statObj.addProperty("value", String.valueOf(value));
        int colorInt = attr.getReader().getRgbColor();
        // Masking with 0xFFFFFF drops any alpha byte, so 0xFF33AA55 is written as "#33AA55".
        statObj.addProperty("color", String.format("#%06X", (0xFFFFFF & colorInt)));
        Component nameComp = new TextComponent(name).m_130938_(s -> s.m_131148_(TextColor.m_131266_(colorInt)));
        statObj.add("formatted_name", scanComponent(nameComp));
        parent.add(statObj);
    }

    // ----------------------------------------------------------------------
    // 3. LEVEL / ABILITIES / EXPERTISE / TALENTS / RESEARCHES
    // ----------------------------------------------------------------------
    public static JsonObject getAllVaultStats(ServerPlayer player) {
        // Collects level, experience, greed progress and point totals. A player without vault
        // stats gets an empty object, so every key here is optional to consumers.
        JsonObject statsJson = new JsonObject();
        ServerLevel serverLevel = (ServerLevel) player.f_19853_;

        PlayerVaultStatsData vaultStatsData = PlayerVaultStatsData.get(serverLevel);
        PlayerVaultStats stats = vaultStatsData.getVaultStats(player);

        if (stats == null) {
            return statsJson;
        }

        int vaultLevel = stats.getVaultLevel();
        statsJson.addProperty("vault_level", vaultLevel);
        statsJson.addProperty("vault_uncapped_level", vaultLevel);
        // Levels from 100 up count as prestige. Level 112 gives is_prestige true and
        // prestige_level 12, while level 50 gives false and 0 because of the max.
        statsJson.addProperty("is_prestige", vaultLevel >= 100);
        statsJson.addProperty("prestige_level", Math.max(0, vaultLevel - 100));
        statsJson.addProperty("total_exp", stats.getExp());

        // Greed data is gathered in one outer try with nested tries. A failure in a nested try
        // drops only that key, while a failure before them ends the greed section.
        try {
            PlayerGreedTreeData treeData = PlayerGreedTreeData.get(serverLevel);
            int greedTier = treeData.getGreedTier(player);
            int greedRep = treeData.getGreedReputation(player);

            statsJson.addProperty("greed_tier", greedTier);
            statsJson.addProperty("greed_reputation", greedRep);

            // Level cap of the current greed tier, when the build has one.
            VaultBuild.levelCap(greedTier)
                    .ifPresent(cap -> statsJson.addProperty("level_cap", cap));

            // The needed experience is scaled by the tier's multiplier. 1000 needed at a
            // multiplier of 1.5 is written as 1500.
            double mult = ModConfigs.LEVELS_META.getGreedTierXpMultiplier(greedTier);
            int original = stats.getExpNeededToNextLevel();
            int modified = (int) Math.round(original * mult);
            statsJson.addProperty("exp_needed_to_next_level", modified);

            try {
                int threshold = ModConfigs.GREED.getReputationThreshold(greedTier);
                statsJson.addProperty("greed_reputation_threshold", threshold);
            } catch (Exception ignored) {}

            try {
                PlayerGreedData greedData = PlayerGreedData.get(serverLevel);
                PlayerGreedData.ArtifactData artifacts = greedData.get(player);
                statsJson.addProperty("greed_artifacts_completed", artifacts.hasCompletedArtifacts());
                statsJson.addProperty("greed_herald_completed", artifacts.hasCompletedHerald());
            } catch (Exception ignored) {}

            try {
                GreedTree greedTree = treeData.getGreedTree(player);
                // The summary is read as two ints: index 0 holds nodes unlocked, index 1 the
                // maximum unlockable.
                int[] unlock = GreedTreeCompat.getUnlockSummary(greedTree);
                statsJson.addProperty("greed_nodes_unlocked", unlock[0]);
                statsJson.addProperty("greed_max_unlockable", unlock[1]);
            } catch (Exception ignored) {}

        } catch (Exception e) {
            // If the greed section failed before the scaled value was written, the unscaled
            // requirement is used so the key is still present.
            if (!statsJson.has("exp_needed_to_next_level")) {
                statsJson.addProperty("exp_needed_to_next_level", stats.getExpNeededToNextLevel());
            }
        }

        JsonObject unspentJson = new JsonObject();
        unspentJson.addProperty("skill", stats.getUnspentSkillPoints());
        unspentJson.addProperty("knowledge", stats.getUnspentKnowledgePoints());
        unspentJson.addProperty("expertise", stats.getUnspentExpertisePoints());
        unspentJson.addProperty("prestige", stats.getUnspentPrestigePoints());
        statsJson.add("unspent_points", unspentJson);

        JsonObject totalSpentJson = new JsonObject();
        AbilityTree abilitiesTree = PlayerAbilitiesData.get(serverLevel).getAbilities(player);
        TalentTree talentsTree = PlayerTalentsData.get(serverLevel).getTalents(player);
        // Spent skill points are the sum of the ability and talent trees. Expertise and prestige
        // spending come from their own sources.
        totalSpentJson.addProperty("skill", abilitiesTree.getSpentLearnPoints() + talentsTree.getSpentLearnPoints());
        totalSpentJson.addProperty("knowledge", stats.getTotalSpentKnowledgePoints());
        ExpertiseTree expertisesTree = PlayerExpertisesData.get(serverLevel).getExpertises(player);
        totalSpentJson.addProperty("expertise", expertisesTree.getSpentLearnPoints());
        totalSpentJson.addProperty("prestige", stats.getTotalSpentPrestigePoints());
        statsJson.add("total_spent_points", totalSpentJson);

        return statsJson;
    }

    /**
     * One entry per tiered ability, keyed by skill id, with tiers, group placement, icon and
     * description parts.
     */
    public static JsonObject getAbilities(ServerPlayer player) {
        JsonObject json = new JsonObject();
        AbilityTree tree = PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player);
        tree.iterate(TieredSkill.class, skill -> {
            JsonObject data = new JsonObject();
            String id = skill.getId();

            data.addProperty("display_name", skill.getName());
            data.addProperty("unlocked", skill.isUnlocked());

            int baseTier = skill.getUnmodifiedTier();
            int actualTier = skill.getActualTier();
            data.addProperty("tier", baseTier);
            // Bonus tiers are shown only for learned abilities. Base 3 with actual 5 gives 2, and
            // base 0 gives 0 even when modifiers raise the actual tier.
            data.addProperty("extra_tier", baseTier > 0 ? Math.max(0, actualTier - baseTier) : 0);
            data.addProperty("max_tier", skill.getMaxLearnableTier());
            data.addProperty("spent_points", skill.getSpentLearnPoints());

            boolean isBase = true;
            String parentId = null;
            Skill parent = skill.getParent();
            // Children of a specialized or grouped parent that do not end in "_Base" point to the
            // parent's "_Base" entry. A child of group G gets parent_id "G_Base". Abilities
            // outside such parents stay base with a null parent_id.
            if (parent instanceof SpecializedSkill || parent instanceof GroupedSkill) {
                if (id.endsWith("_Base")) isBase = true;
                else { isBase = false; parentId = parent.getId() + "_Base"; }
            }
            data.addProperty("is_base", isBase);
            data.addProperty("parent_id", parentId);

            ModConfigs.ABILITIES_GROUPS.getType(id).ifPresent(t -> data.addProperty("ability_group", t.name()));

            ResourceLocation icon = ModConfigs.ABILITIES_GUI.getIconOrFirst(id);
            // A missing icon falls back to a fixed default texture path so the client always has
            // something to draw.
            data.addProperty("icon_path", icon != null ? icon.toString() : "the_vault:textures/gui/abilities/default.png");

            data.add("display_parts", scanComponent(ModConfigs.ABILITIES_DESCRIPTIONS.getDescriptionFor(id)));
            json.add(id, data);
        });
        return json;
    }

    /**
     * One entry per tiered expertise, with tier data, description parts and the icon from the
     * expertise GUI styles.
     */
    public static JsonObject getExpertises(ServerPlayer player) {
        JsonObject json = new JsonObject();
        ExpertiseTree tree = PlayerExpertisesData.get(player.m_183503_()).getExpertises(player);

        tree.iterate(TieredSkill.class, skill -> {
            JsonObject data = new JsonObject();
            data.addProperty("display_name", skill.getName());
            data.addProperty("unlocked", skill.isUnlocked());
            data.addProperty("tier", skill.getUnmodifiedTier());
            data.addProperty("max_tier", skill.getMaxLearnableTier());
            data.addProperty("spent_points", skill.getSpentLearnPoints());

            data.add("display_parts", scanComponent(ModConfigs.SKILL_DESCRIPTIONS.getDescriptionFor(skill.getId())));

            SkillStyle style = ModConfigs.EXPERTISES_GUI.getStyles().get(skill.getId());
            // Expertises without a style get a default icon path. Unlike talents, no position is
            // written.
            data.addProperty("icon_path", style != null ? style.icon.toString() : "the_vault:gui/expertises/default");

            json.add(skill.getId(), data);
        });
        return json;
    }

    /**
     * Walks the top-level talent skills. Groups are written as "group" nodes that list their
     * children, and each tiered child or standalone tiered talent is written through
     * buildTalentData. All nodes share one flat object keyed by id.
     */
    public static JsonObject getTalents(ServerPlayer player) {
        JsonObject json = new JsonObject();
        TalentTree tree = PlayerTalentsData.get(player.m_183503_()).getTalents(player);
        Map<String, SkillStyle> styles = ModConfigs.TALENTS_GUI.getStyles();

        for (Skill skill : tree.skills) {
            if (skill instanceof GroupedSkill groupedSkill) {
                // Children of the "Masteries" group carry absolute positions;
                // other groups position their children relative to the group.
                boolean isMasteriesGroup = VaultTalentCompat.MASTERIES_GROUP_ID.equals(groupedSkill.getId());

                // An unstyled group is placed at (0, 0), and a null style map is treated the same
                // as a missing style.
                SkillStyle parentStyle = styles != null ? styles.get(groupedSkill.getId()) : null;
                int parentBaseX = parentStyle != null ? parentStyle.x : 0;
                int parentBaseY = parentStyle != null ? parentStyle.y : 0;

                JsonObject parentData = new JsonObject();
                parentData.addProperty("display_name", groupedSkill.getName());
                parentData.addProperty("node_type", "group");
                parentData.addProperty("unlocked", groupedSkill.isUnlocked());
                parentData.addProperty("max_group_points", groupedSkill.getMaxSpentLearnPoints());
                parentData.addProperty("spent_group_points", groupedSkill.getSpentLearnPoints());
                parentData.addProperty("x", parentBaseX);
                parentData.addProperty("y", parentBaseY);
                // Only relative groups get a box around their children.
                parentData.addProperty("render_box", !isMasteriesGroup);

                String icon = (parentStyle != null && parentStyle.icon != null) ? parentStyle.icon.toString() : "the_vault:gui/talents/default";
                parentData.addProperty("icon_path", icon);
                if (parentStyle != null && parentStyle.frameType != null) {
                    parentData.addProperty("frame_type", parentStyle.frameType.name());
                }
                parentData.add("display_parts", scanComponent(ModConfigs.SKILL_DESCRIPTIONS.getDescriptionFor(groupedSkill.getId())));

                JsonArray childrenArray = new JsonArray();
                // Only tiered children are written; any other learnable child is left out of both
                // the children list and the node map.
                for (LearnableSkill learnableChild : groupedSkill.getChildren()) {
                    if (learnableChild instanceof TieredSkill child) {
                        String id = child.getId();
                        childrenArray.add(id);

                        SkillStyle childStyle = styles != null ? styles.get(id) : null;

                        // Masteries children already store x/y in the shared
                        // talent-tree coordinate space. Other groups store x/y
                        // relative to the group, so the absolute location is
                        // group base + child offset.
                        int absX, absY;
                        // Example: a relative group at (100, 40) with a child offset (10, 20)
                        // places the child at (110, 60). A masteries child stored at (300, 80)
                        // stays at (300, 80).
                        if (isMasteriesGroup) {
                            absX = childStyle != null ? childStyle.x : 0;
                            absY = childStyle != null ? childStyle.y : 0;
                        } else {
                            absX = parentBaseX + (childStyle != null ? childStyle.x : 0);
                            absY = parentBaseY + (childStyle != null ? childStyle.y : 0);
                        }

                        JsonObject childData = buildTalentData(child, childStyle, absX, absY,
                                groupedSkill.getId(), groupedSkill.getName(), groupedSkill.getMaxSpentLearnPoints(), tree);

                        // Tells the client whether x and y are absolute. Standalone talents below
                        // always set it to true.
                        childData.addProperty("absolute_position", isMasteriesGroup);
                        json.add(id, childData);
                    }
                }
                parentData.add("children", childrenArray);
                parentData.addProperty("has_style", parentStyle != null);
                // Only styled, boxed groups get a stage, looked up from the group's own y with no
                // required-points fallback.
                if (parentStyle != null && !isMasteriesGroup) {
                    applyStage(parentData, parentBaseY, null);
                }
                json.add(groupedSkill.getId(), parentData);
            }
            else if (skill instanceof TieredSkill tSkill) {
                SkillStyle style = styles != null ? styles.get(tSkill.getId()) : null;
                int x = style != null ? style.x : 0;
                int y = style != null ? style.y : 0;
                // A maxGroupPoints of -1 with a null group id means no group fields are written
                // for standalone talents.
                JsonObject data = buildTalentData(tSkill, style, x, y, null, null, -1, tree);
                data.addProperty("absolute_position", true);
                json.add(tSkill.getId(), data);
            }
        }
        return json;
    }

    // Layout metadata of the talent tree: layout version, icon size, anchor
    // and stages; legacy layout with no stages on failure.
    public static JsonObject getTalentTreeMeta(ServerPlayer player) {
        JsonObject json = new JsonObject();
        try {
            boolean staged = VaultTalentCompat.isStagedLayout();
            json.addProperty("layout_version", staged ? "staged" : "legacy");
            json.addProperty("icon_size", VaultTalentCompat.ICON_SIZE);
            json.addProperty("position_anchor", VaultTalentCompat.POSITION_ANCHOR);
            json.add("stages", VaultTalentCompat.stagesJson());
            // A failure reading the player's tree still reports 0 spent points, so the key is
            // present whenever the layout data succeeded.
            try {
                TalentTree tree = PlayerTalentsData.get(player.m_183503_()).getTalents(player);
                json.addProperty("spent_learn_points", tree.getSpentLearnPoints());
            } catch (Exception ignored) {
                json.addProperty("spent_learn_points", 0);
            }
        } catch (Exception ignored) {
            // On an outer failure, icon_size, position_anchor and spent_learn_points are absent.
            // Only the legacy marker and an empty stage list are guaranteed.
            json.addProperty("layout_version", "legacy");
            json.add("stages", new JsonArray());
        }
        return json;
    }

    /**
     * Builds one talent node: tier and cost data, optional group fields, position, gate links,
     * optional required points and stage, description parts and icon. The tree is needed because
     * gate lock state depends on what the player has learned.
     */
    private static JsonObject buildTalentData(TieredSkill skill, SkillStyle style, int x, int y, String groupId, String groupName, int maxGroupPoints, TalentTree tree) {
        JsonObject data = new JsonObject();
        String id = skill.getId();

        data.addProperty("display_name", skill.getName());
        data.addProperty("node_type", "talent");
        data.addProperty("unlocked", skill.isUnlocked());
        data.addProperty("tier", skill.getUnmodifiedTier());
        data.addProperty("max_tier", skill.getMaxLearnableTier());
        data.addProperty("spent_points", skill.getSpentLearnPoints());

        data.addProperty("unlock_level", skill.getUnlockLevel());
        data.addProperty("learn_point_cost", skill.getLearnPointCost());
        data.addProperty("regret_cost", skill.getRegretCost());

        if (groupId != null) {
            data.addProperty("group_id", groupId);
            data.addProperty("group_name", groupName);
            data.addProperty("max_group_points", maxGroupPoints);
        }

        data.addProperty("x", x);
        data.addProperty("y", y);
        boolean hasStyle = style != null;
        data.addProperty("has_style", hasStyle);

        // Gate data, written for styled and styleless talents alike.
        try {
            // Gate keys are written only when gates exist and the id is non-null.
            SkillGates gates = ModConfigs.SKILL_GATES.getGates();
            if (gates != null && id != null) {
                // Each gate query has its own try, so a failure in one leaves the others in place.
                // For example, "locked" can be missing while "depends_on" is present.
                try { data.addProperty("locked", gates.isLocked(id, tree)); } catch (Exception ignored) {}
                JsonArray dependsOn = new JsonArray();
                try {
                    for (String dep : gates.getDependencySkills(id)) {
                        // Only dependencies the gate config wants drawn as arrows are listed.
                        // Others still count for "locked" but do not appear here.
                        if (gates.shouldDrawArrow(id, dep)) dependsOn.add(dep);
                    }
                } catch (Exception ignored) {}
                data.add("depends_on", dependsOn);
                try { data.addProperty("depends_on_any", gates.hasEitherSkillGate(id)); } catch (Exception ignored) {}
                JsonArray lockedBy = new JsonArray();
                try {
                    for (String s : gates.getLockedBySkills(id)) {
                        if (gates.shouldDrawArrow(id, s)) lockedBy.add(s);
                    }
                } catch (Exception ignored) {}
                data.add("locked_by", lockedBy);
            }
        } catch (Exception ignored) {}

        // Talent points that must be spent before this talent, when the build
        // defines them; also used as a fallback for stage lookup.
        Integer requiredPoints = null;
        try {
            requiredPoints = VaultTalentCompat.requiredTalentPointsSpent(id);
            if (requiredPoints != null) {
                data.addProperty("required_talent_points_spent", requiredPoints.intValue());
            }
        } catch (Throwable ignored) {}

        // Unstyled talents get no stage even when requiredPoints is known.
        if (hasStyle) applyStage(data, y, requiredPoints);

        data.add("display_parts", scanComponent(ModConfigs.SKILL_DESCRIPTIONS.getDescriptionFor(id)));

        String tIcon = (style != null && style.icon != null) ? style.icon.toString() : "the_vault:gui/talents/default";
        data.addProperty("icon_path", tIcon);
        if (style != null && style.frameType != null) {
            data.addProperty("frame_type", style.frameType.name());
        }

        return data;
    }

    // Stage by vertical position, falling back to the required points.
    private static void applyStage(JsonObject data, int y, Integer requiredPoints) {
        // The stage is chosen by y first. Required points are consulted only when no stage matches
        // that y. If neither matches, the node gets no stage keys.
        try {
            VaultTalentCompat.Stage stage = VaultTalentCompat.stageForY(y);
            if (stage == null && requiredPoints != null) {
                stage = VaultTalentCompat.stageForRequiredPoints(requiredPoints.intValue());
            }
            if (stage == null) return;
            data.addProperty("stage", stage.key);
            data.addProperty("stage_title", stage.title);
            data.addProperty("stage_index", stage.index);
            data.addProperty("stage_required_points", stage.requiredPoints);
        } catch (Throwable ignored) {}
    }

    /**
     * Lists every configured research, not only learned ones, with an unlocked flag from the
     * player's tree, group, description, icon, position, costs and gate links.
     */
    public static JsonObject getResearches(ServerPlayer player) {
        JsonObject json = new JsonObject();
        ResearchTree tree = PlayerResearchesData.get(player.m_183503_()).getResearches(player);

        for (Research research : ModConfigs.RESEARCHES.getAll()) {
            String id = research.getName();
            JsonObject data = new JsonObject();

            // The research name doubles as a translation key; an untranslated key comes back as
            // the key itself.
            data.addProperty("display_name", new TranslatableComponent(id).getString());
            data.addProperty("unlocked", tree.isResearched(id));

            ResearchGroup group = ModConfigs.RESEARCH_GROUPS.getResearchGroup(research);
            if (group != null) {
                data.addProperty("group", group.getTitle());
                data.addProperty("group_id", ModConfigs.RESEARCH_GROUPS.getResearchGroupId(group));
            }

            data.add("display_parts", scanComponent(ModConfigs.SKILL_DESCRIPTIONS.getDescriptionFor(id)));

            SkillStyle rStyle = ModConfigs.RESEARCHES_GUI.getStyles().get(id);
            data.addProperty("icon_path", rStyle != null ? rStyle.icon.toString() : "the_vault:gui/researches/default");
            // Position and frame keys appear only for styled researches.
            if (rStyle != null) {
                data.addProperty("x", rStyle.x);
                data.addProperty("y", rStyle.y);
                if (rStyle.frameType != null) {
                    data.addProperty("frame_type", rStyle.frameType.name());
                }
            }

            // Base cost and the player's current cost.
            data.addProperty("base_cost", research.getCost());
            try {
                // The current cost comes from the player's tree and can differ from base_cost. It
                // is omitted if the tree throws.
                data.addProperty("cost", tree.getResearchCost(research));
            } catch (Exception ignored) {}

            // Gate data is all-or-nothing in one try. A failure after "locked" keeps only the keys
            // written before it.
            try {
                SkillGates gates = ModConfigs.SKILL_GATES.getGates();
                data.addProperty("locked", gates.isLocked(id, tree));

                JsonArray dependsOn = new JsonArray();
                gates.getDependencyResearches(id).stream().filter(s -> gates.shouldDrawArrow(id, s.getName())).forEach(s -> dependsOn.add(s.getName()));
                data.add("depends_on", dependsOn);

                JsonArray lockedBy = new JsonArray();
                gates.getLockedByResearches(id).stream().filter(s -> gates.shouldDrawArrow(id, s.getName())).forEach(s -> lockedBy.add(s.getName()));
                data.add("locked_by", lockedBy);
            } catch (Exception ignored) {}

            json.add(id, data);
        }
        return json;
    }

    /**
     * Describes each research group: title, members, cost increases and, when styled, box geometry
     * and colours. Nothing here is player-specific.
     */
    public static JsonObject getResearchGroups() {
        JsonObject json = new JsonObject();
        try {
            ModConfigs.RESEARCH_GROUPS.getGroups().forEach((groupId, group) -> {
                JsonObject g = new JsonObject();
                g.addProperty("title", group.getTitle());

                JsonArray researchArr = new JsonArray();
                group.getResearch().forEach(researchArr::add);
                g.add("research", researchArr);

                g.addProperty("global_cost_increase", group.getGlobalCostIncrease());

                JsonObject groupCostIncrease = new JsonObject();
                group.getGroupCostIncrease().forEach(groupCostIncrease::addProperty);
                g.add("group_cost_increase", groupCostIncrease);

                ResearchGroupStyle style = ModConfigs.RESEARCH_GROUP_STYLES.getStyle(groupId);
                if (style != null) {
                    g.addProperty("x", style.getX());
                    g.addProperty("y", style.getY());
                    g.addProperty("width", style.getBoxWidth());
                    g.addProperty("height", style.getBoxHeight());
                    // Colours are masked to 24 bits before formatting, matching the other
                    // "#RRGGBB" outputs.
                    g.addProperty("header_color", String.format("#%06X", (0xFFFFFF & style.getHeaderColor())));
                    g.addProperty("header_text_color", String.format("#%06X", (0xFFFFFF & style.getHeaderTextColor())));
                    if (style.getIcon() != null) {
                        g.addProperty("icon_path", style.getIcon().toString());
                    }
                }
                json.add(groupId, g);
            });
        } catch (Exception e) {
            Logger.warn("Research groups skipped: {}", e.toString());
        }
        return json;
    }

    /**
     * Builds one entry per top-level prestige skill from the config tree, combined with the
     * player's tier and active state. Ladder fields come from the skill's first power.
     */
    public static JsonObject getPrestige(ServerPlayer player) {
        JsonObject json = new JsonObject();
        try {
            Optional<PrestigeTree> configTreeOpt = ModConfigs.PRESTIGE_POWERS.get();
            if (configTreeOpt.isEmpty()) return json;

            PrestigeTree configTree = configTreeOpt.get();
            PrestigeTree playerTree = PlayerPrestigePowersData.get(player.m_183503_()).getPowers(player);

            configTree.iterate(Skill.class, configSkill -> {
                // Only direct children of the prestige tree are written; nested skills are
                // skipped.
                if (!(configSkill.getParent() instanceof PrestigeTree)) return;

                String id = configSkill.getId();
                if (id == null) return;

                JsonObject powerData = new JsonObject();
                powerData.addProperty("display_name", configSkill.getName());

                // Defaults for skills that are neither tiered nor powers: max tier 1 and nothing
                // unlocked.
                int maxTier = 1;
                int unlockedTiers = 0;

                if (configSkill instanceof TieredSkill ts) {
                    // For tiered skills the max is the number of configured tiers, and the
                    // unlocked count is the player's unmodified tier, or 0 if the player's tree
                    // lacks the id.
                    maxTier = ts.getTiers().size();
                    unlockedTiers = playerTree.getForId(id)
                            .filter(s -> s instanceof TieredSkill)
                            .map(s -> ((TieredSkill) s).getUnmodifiedTier())
                            .orElse(0);
                }
                else if (configSkill instanceof PrestigePower) {
                    boolean isUnlocked = playerTree.getForId(id).map(Skill::isUnlocked).orElse(false);
                    // A single power counts as tier 1 of 1 when unlocked.
                    unlockedTiers = isUnlocked ? 1 : 0;
                }

                // Ladder data of the skill's first power; 0 required greed
                // tier when there is no power.
                PrestigePower firstPower = PrestigeLadderCompat.firstPower(configSkill);
                int requiredGreedTier = firstPower != null
                        ? PrestigeLadderCompat.getRequiredGreedTier(firstPower) : 0;

                powerData.addProperty("max_tier", maxTier);
                powerData.addProperty("unlocked_tiers", unlockedTiers);

                // Aliases derived from unlocked_tiers.
                powerData.addProperty("tier", unlockedTiers);
                powerData.addProperty("unlocked", unlockedTiers > 0);

                powerData.addProperty("required_greed_tier", requiredGreedTier);
                if (firstPower != null) {
                    powerData.addProperty("ladder_tier", firstPower.getTier());
                    powerData.addProperty("learn_knowledge_cost", firstPower.getLearnKnowledgeCost());
                }

                powerData.addProperty("activatable", PrestigeLadderCompat.isActivatable(configSkill));
                // "active" is written only when the player's tree has this id.
                playerTree.getForId(id).map(PrestigeLadderCompat::isActive)
                        .ifPresent(a -> powerData.addProperty("active", a));

                powerData.add("display_parts", scanComponent(ModConfigs.SKILL_DESCRIPTIONS.getDescriptionFor(id)));

                SkillStyle pStyle = ModConfigs.PRESTIGE_POWERS_GUI.getStyles().get(id);
                String pIcon = (pStyle != null && pStyle.icon != null) ? pStyle.icon.toString() : "the_vault:gui/prestige/default";
                powerData.addProperty("icon_path", pIcon);

                json.add(id, powerData);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the player's greed nodes. Builds with a board delegate the whole result to
     * GreedTreeCompat. Otherwise each GreedNode gets tier, type, parents, type-specific extra
     * data, legacy style position and description.
     */
    public static JsonObject getGreedNodes(ServerPlayer player) {
        JsonObject json = new JsonObject();
        try {
            ServerLevel serverLevel = (ServerLevel) player.f_19853_;
            GreedTree playerTree = PlayerGreedTreeData.get(serverLevel).getGreedTree(player);

            // Builds with a greed board serialize the tree through the board.
            if (GreedTreeCompat.hasBoard()) {
                return GreedTreeCompat.buildNodes(playerTree);
            }
            // Legacy greed tree: positions come from the legacy styles.
            Map<String, SkillStyle> styles = GreedTreeCompat.getLegacyStyles();

            for (Skill skill : playerTree.skills) {
                // Skills that are not greed nodes, or that have no id, are skipped.
                if (!(skill instanceof GreedNode node)) continue;

                String id = node.getId();
                if (id == null) continue;

                JsonObject data = new JsonObject();
                data.addProperty("display_name", node.getName());
                data.addProperty("unlocked", node.isUnlocked());
                data.addProperty("tier", readGreedNodeTier(node));
                data.addProperty("is_root", node.isRoot());

                String type = resolveGreedNodeType(node);
                data.addProperty("type", type);

                JsonArray parentsArr = new JsonArray();
                for (String pid : node.getParentIds()) {
                    parentsArr.add(pid);
                }
                data.add("parent_ids", parentsArr);

                JsonObject extraData = buildGreedNodeExtraData(node);
                data.add("extra_data", extraData);

                // Unstyled nodes are placed at (0, 0) with the default icon. Styled nodes without
                // an icon get the same default.
                SkillStyle style = styles != null ? styles.get(id) : null;
                if (style != null) {
                    String icon = style.icon != null ? style.icon.toString()
                            : "the_vault:textures/gui/greed/default.png";
                    data.addProperty("icon_path", icon);
                    data.addProperty("x", style.x);
                    data.addProperty("y", style.y);
                    if (style.frameType != null) {
                        data.addProperty("frame_type", style.frameType.name());
                    }
                } else {
                    data.addProperty("icon_path", "the_vault:textures/gui/greed/default.png");
                    data.addProperty("x", 0);
                    data.addProperty("y", 0);
                }

                data.add("display_parts",
                        scanComponent(ModConfigs.SKILL_DESCRIPTIONS.getDescriptionFor(id)));

                json.add(id, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // Layout metadata of the greed board; null without a board.
    public static JsonObject getGreedTreeMeta(ServerPlayer player) {
        // Returns null rather than an empty object when there is no board or reading fails, so
        // callers can omit the key.
        try {
            if (!GreedTreeCompat.hasBoard()) return null;
            GreedTree tree = PlayerGreedTreeData.get((ServerLevel) player.f_19853_).getGreedTree(player);
            return GreedTreeCompat.buildMeta(tree);
        } catch (Exception e) {
            Logger.warn("Greed tree meta skipped for {}: {}", player.m_7755_().getString(), e.toString());
            return null;
        }
    }

    // Prestige ladder of the player; null on builds without a ladder.
    public static JsonObject getPrestigeLadder(ServerPlayer player) {
        // The config tree may be missing and is then passed on as null. Failures are logged and
        // return null.
        try {
            if (!PrestigeLadderCompat.hasLadder()) return null;
            PrestigeTree configTree = ModConfigs.PRESTIGE_POWERS.get().orElse(null);
            PrestigeTree playerTree = PlayerPrestigePowersData.get(player.m_183503_()).getPowers(player);
            return PrestigeLadderCompat.buildLadder(player, configTree, playerTree);
        } catch (Exception e) {
            Logger.warn("Prestige ladder skipped for {}: {}", player.m_7755_().getString(), e.toString());
            return null;
        }
    }

    /**
     * The tier is read reflectively from the private "tier" field declared on GreedNode. Any
     * reflection failure reports 0.
     */
    private static int readGreedNodeTier(GreedNode node) {
        try {
            Field f = GreedNode.class.getDeclaredField("tier");
            f.setAccessible(true);
            return (int) f.get(node);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Known node classes map to fixed type strings, checked in this order.
     */
    private static String resolveGreedNodeType(GreedNode node) {
        if (node instanceof RootGreedNode) return "root";
        if (node instanceof XpGainGreedNode) return "xp_gain";
        if (node instanceof VaultTimeGreedNode) return "vault_time";
        if (node instanceof GearAttributeGreedNode) return "gear_attribute";
        if (node instanceof SkillPointGreedNode) return "skill_point";
        if (node instanceof ImbuementChanceGreedNode) return "imbuement_chance";
        if (node instanceof AbilityUpgradeGreedNode) return "ability_upgrade";
        if (node instanceof CryonicFocusGreedNode) return "cryonic_focus";
        if (node instanceof GreedReputationGreedNode) return "greed_reputation";
        if (node instanceof MetaProgressionGreedNode) return "meta_progression";

        // Fallback: derive type from class name
        String clazz = node.getClass().getSimpleName();
        // Fallback trace: a class named FooBarGreedNode becomes "FooBar", then "_Foo_Bar", then
        // "foo_bar" once the leading underscore is stripped.
        clazz = clazz.replace("GreedNode", "");
        clazz = clazz.replaceAll("([A-Z])", "_$1").toLowerCase().replaceAll("^_", "");
        return clazz;
    }

    /**
     * Adds type-specific fields. Gear attribute nodes get one entry per registered attribute with
     * value, colour and display text. Any failure leaves the fields added so far.
     */
    private static JsonObject buildGreedNodeExtraData(GreedNode node) {
        JsonObject extra = new JsonObject();
        try {
            if (node instanceof XpGainGreedNode n) {
                extra.addProperty("xp_multiplier", n.getXpMultiplier());
            }
            else if (node instanceof VaultTimeGreedNode n) {
                extra.addProperty("additional_seconds", n.getAdditionalSeconds());
                extra.addProperty("additional_ticks", n.getAdditionalTicks());
            }
            else if (node instanceof SkillPointGreedNode n) {
                extra.addProperty("skill_points", n.getSkillPoints());
            }
            else if (node instanceof ImbuementChanceGreedNode n) {
                extra.addProperty("imbuement_chance", n.getImbuementChance());
            }
            else if (node instanceof GreedReputationGreedNode n) {
                extra.addProperty("reputation_multiplier", n.getReputationMultiplier());
            }
            else if (node instanceof GearAttributeGreedNode n) {
                JsonArray attrsArr = new JsonArray();
                n.getEntries().forEach(entry -> {
                    try {
                        var attrId = entry.attributeId;
                        var attr = VaultGearAttributeRegistry.getAttribute(attrId);
                        // Entries whose attribute id is not in the registry are dropped.
                        if (attr == null) return;

                        JsonObject attrObj = new JsonObject();
                        attrObj.addProperty("attribute_id", attrId.toString());

                        double numericValue = 0.0;
                        // Non-numeric values become numbers for the client: true becomes 1.0,
                        // false becomes 0.0, and any other type becomes 0.0.
                        if (entry.value instanceof Number numberVal) {
                            numericValue = numberVal.doubleValue();
                        } else if (entry.value instanceof Boolean boolVal) {
                            numericValue = boolVal ? 1.0 : 0.0;
                        }
                        attrObj.addProperty("value", numericValue);

                        int rgbColor = attr.getReader().getRgbColor();
                        attrObj.addProperty("color", String.format("#%06X", (0xFFFFFF & rgbColor)));

                        try {
                            // Display text comes from the attribute's own reader as a prefix line.
                            // When that fails or is null, empty text and is_percent false keep the
                            // keys present.
                            var instance = VaultGearAttributeInstance.cast(attr, entry.value);
                            Component display = attr.getReader().getDisplay(instance, VaultGearModifier.AffixType.PREFIX);
                            if (display != null) {
                                String dispStr = display.getString();
                                attrObj.addProperty("display_text", dispStr);
                                attrObj.add("formatted_parts", scanComponent(display));
                                // is_percent is inferred from the rendered text containing "%",
                                // not from the attribute type.
                                attrObj.addProperty("is_percent", dispStr.contains("%"));
                                try {
                                    String modName = attr.getReader().getModifierName();
                                    if (modName != null && !modName.isBlank()) {
                                        attrObj.addProperty("stat_name", modName);
                                    }
                                } catch (Exception ignored) {}
                            } else {
                                attrObj.addProperty("display_text", "");
                                attrObj.addProperty("is_percent", false);
                            }
                        } catch (Exception ignored) {
                            attrObj.addProperty("display_text", "");
                            attrObj.addProperty("is_percent", false);
                        }

                        attrsArr.add(attrObj);
                    } catch (Exception ignored) {}
                });
                extra.add("attributes", attrsArr);
            }
        } catch (Exception ignored) {}
        return extra;
    }

    // ----------------------------------------------------------------------
    // 4. CARD DECKS
    // ----------------------------------------------------------------------
    public static JsonArray scanComponent(Component component) {
        // Flattens a component into [{text, color}] segments: its own text first, then one segment
        // per direct sibling. A null component gives an empty array.
        JsonArray parts = new JsonArray();
        if (component == null) return parts;

        // Only TextComponent exposes its text through m_131292_. Other components fall back to the
        // toString of m_6111_.
        String mainText = component instanceof TextComponent ? ((TextComponent)component).m_131292_() : component.m_6111_().toString();
        // An empty own text adds no segment, so a component whose text sits entirely in its
        // siblings yields only sibling segments.
        if (!mainText.isEmpty()) {
            JsonObject seg = new JsonObject();
            seg.addProperty("text", mainText);
            int color = 0xFFFFFF;
            // A component with no colour is written as white.
            if (component.m_7383_() != null && component.m_7383_().m_131135_() != null) {
                color = component.m_7383_().m_131135_().m_131265_();
            }
            seg.addProperty("color", String.format("#%06X", (0xFFFFFF & color)));
            parts.add(seg);
        }

        for (Component sibling : component.m_7360_()) {
            JsonObject seg = new JsonObject();
            // getString renders the whole sibling subtree, so nested children are merged into this
            // one segment under the sibling's colour.
            seg.addProperty("text", sibling.getString());
            int sColor = 0xFFFFFF;
            if (sibling.m_7383_() != null && sibling.m_7383_().m_131135_() != null) {
                sColor = sibling.m_7383_().m_131135_().m_131265_();
            } else if (component.m_7383_() != null && component.m_7383_().m_131135_() != null) {
                sColor = component.m_7383_().m_131135_().m_131265_();
            }
            seg.addProperty("color", String.format("#%06X", (0xFFFFFF & sColor)));
            parts.add(seg);
        }
        return parts;
    }

    /**
     * Describes a deck item: sockets, each slot's card with entries, scaled stats and scaler
     * descriptions, deck modifiers, and a merged stat summary. A stack without a deck yields only
     * an "error" key.
     */
    public static JsonObject getCardDeckJson(ItemStack stack) {
        JsonObject deckJson = new JsonObject();
        CardDeck deck = CardDeckItem.getCardDeck(stack).orElse(null);
        if (deck == null) {
            deckJson.addProperty("error", "No deck found");
            return deckJson;
        }

        // The greed tier baked into the stack feeds every greed multiplier below and in the
        // summary.
        int greedTier = VaultBuild.bakedGreedTier(stack);

        deckJson.addProperty("socket_count", deck.getSocketCount());
        deckJson.addProperty("deck_model_id", CardDeckItem.getId(stack));

        JsonArray cardsArray = new JsonArray();
        deck.getCards().forEach((pos, card) -> {
            JsonObject cardObj = new JsonObject();
            cardObj.addProperty("slot_x", pos.x);
            cardObj.addProperty("slot_y", pos.y);

            // Slots that accept the "Arcane" group are marked ARCANE; all others are REGULAR.
            boolean isArcane = pos.allowedGroups.contains("Arcane");
            cardObj.addProperty("slot_type", isArcane ? "ARCANE" : "REGULAR");

            // Empty slots, including cards with no entries, keep only position, slot type and
            // empty true.
            if (card == null || card.getEntries().isEmpty()) {
                cardObj.addProperty("empty", true);
                cardsArray.add(cardObj);
                return;
            }
            cardObj.addProperty("empty", false);

            cardObj.addProperty("tier", card.getTier());
            JsonArray cardColors = new JsonArray();
            card.getColors().forEach(c -> cardColors.add(c.name()));
            cardObj.add("colors", cardColors);

            JsonArray cardGroups = new JsonArray();
            card.getGroups().forEach(cardGroups::add);
            cardObj.add("groups", cardGroups);

            cardObj.addProperty("model_id", card.getFirstModel());
            cardObj.addProperty("name", card.getFirstName().getString());

            // The background name is the colour plus a type part, with group precedence Wild,
            // Arcane, Resource, Temporal, Evolution, Greed, then tier. A red Temporal tier-2 card
            // gives "red_temporal_2", a blue plain tier-3 card "blue_3", and a colourless card
            // defaults to "green".
            String colorName = (card.getFirstColor() != null) ? card.getFirstColor().name().toLowerCase() : "green";
            String typePart;

            if (card.hasGroup("Wild")) typePart = "wild";
            else if (card.hasGroup("Arcane")) typePart = "arcane";
            else if (card.hasGroup("Resource")) typePart = "resource";
            else if (card.hasGroup("Temporal")) typePart = "temporal_" + card.getTier();
            else if (card.hasGroup("Evolution")) typePart = "evolution_" + card.getTier();
            else if (card.hasGroup("Greed")) typePart = "greed";
            else typePart = String.valueOf(card.getTier());

            cardObj.addProperty("card_bg_name", colorName + "_" + typePart);

            JsonArray entriesArray = new JsonArray();
            for (CardEntry entry : card.getEntries()) {
                JsonObject entryObj = new JsonObject();

                // Greed and task-loot modifiers are shown through the first line of their tooltip
                // text and carry an empty base_stats array. Only the greed case sets
                // is_greed_modifier.
                if (entry.getModifier() instanceof GreedCardModifier greedMod) {
                    List<Component> greedTooltip = new ArrayList<>();
                    greedMod.addText(greedTooltip, 0, TooltipFlag.Default.NORMAL, 0.0f, card.getTier());

                    if (!greedTooltip.isEmpty()) {
                        entryObj.addProperty("display_text", greedTooltip.get(0).getString());
                        entryObj.add("formatted_parts", scanComponent(greedTooltip.get(0)));
                    }
                    entryObj.addProperty("is_greed_modifier", true);
                    entryObj.add("base_stats", new JsonArray());

                } else if (entry.getModifier() instanceof TaskLootCardModifier taskMod) {
                    List<Component> taskTooltip = new ArrayList<>();
                    taskMod.addText(taskTooltip, 0, TooltipFlag.Default.NORMAL, 0.0f, card.getTier());

                    if (!taskTooltip.isEmpty()) {
                        entryObj.addProperty("display_text", taskTooltip.get(0).getString());
                        entryObj.add("formatted_parts", scanComponent(taskTooltip.get(0)));
                    }
                    entryObj.add("base_stats", new JsonArray());

                } else {
                    // The deck multiplier (slot position, sockets) and greed multiplier combine by
                    // product. 1.2 × 1.0 gives 1.2.
                    float deckMult = deck.getModifierValue(card, pos);
                    float greedMult = VaultBuild.greedMultiplier(deck, pos, card, greedTier);
                    float totalMult = deckMult * greedMult;

                    // Entries without a scaler count as frequency 1, leaving base values unscaled.
                    int scalerFreq = entry.getScaler() == null ? 1 : entry.getScaler().getFrequency(card.getTier(), pos, deck);

                    List<VaultGearAttributeInstance<?>> baseAttrs = entry.getModifier().getSnapshotAttributes(card.getTier());
                    JsonArray entryStats = new JsonArray();

                    for (VaultGearAttributeInstance<?> attrInstance : baseAttrs) {
                        JsonObject stat = new JsonObject();
                        stat.addProperty("id", attrInstance.getAttribute().getRegistryName().toString());

                        Object rawVal = attrInstance.getValue();
                        stat.addProperty("value", String.valueOf(rawVal));

                        if (rawVal instanceof Number n) {
                            // Example: an Integer 5 with frequency 3 gives 15.0. With a total
                            // multiplier of 1.2 the current value is 18.0. Non-numeric values get
                            // neither key.
                            float scaled = (rawVal instanceof Integer) ? (n.intValue() * scalerFreq) : (n.floatValue() * scalerFreq);
                            stat.addProperty("value_scaled", scaled);

                            float current = scaled * totalMult;
                            stat.addProperty("value_current", current);
                        }

                        stat.addProperty("scaler_frequency", scalerFreq);
                        stat.addProperty("deck_multiplier", deckMult);
                        stat.addProperty("greed_multiplier", greedMult);

                        VaultGearAttribute rawAttr = attrInstance.getAttribute();
                        Component disp = rawAttr.getReader().getDisplay(attrInstance, VaultGearModifier.AffixType.PREFIX);

                        if (disp != null) {
                            stat.addProperty("display_name", disp.getString());
                            stat.add("formatted_parts", scanComponent(disp));
                        } else {
                            stat.addProperty("display_name", String.valueOf(rawVal));
                            stat.add("formatted_parts", new JsonArray());
                        }

                        entryStats.add(stat);
                    }
                    entryObj.add("base_stats", entryStats);
                }

                // Scaler details repeat the multipliers, the current frequency and readable lines
                // describing which cards are counted.
                if (entry.getScaler() != null) {
                    JsonObject scalerObj = new JsonObject();

                    float deckMult = deck.getModifierValue(card, pos);
                    float greedMult = VaultBuild.greedMultiplier(deck, pos, card, greedTier);
                    float totalMult = deckMult * greedMult;

                    scalerObj.addProperty("current_frequency", entry.getScaler().getFrequency(card.getTier(), pos, deck));
                    scalerObj.addProperty("deck_multiplier", deckMult);
                    scalerObj.addProperty("greed_multiplier", greedMult);
                    scalerObj.addProperty("total_multiplier", totalMult);

                    JsonArray scalerFilters = new JsonArray();

                    try {
                        // The per-tier filter lists are read reflectively from the scaler's own
                        // declared "filters" field. That field is expected to be a Map keyed by
                        // card tier.
                        Field filtersField = entry.getScaler().getClass().getDeclaredField("filters");
                        filtersField.setAccessible(true);
                        Map<Integer, List<?>> filtersMap = (Map<Integer, List<?>>) filtersField.get(entry.getScaler());

                        // If the card's tier has no filters, the first list in the map is used
                        // instead, so some description is still shown.
                        List<?> filtersToProcess = filtersMap.getOrDefault(card.getTier(), new ArrayList<>());
                        if (filtersToProcess.isEmpty() && !filtersMap.isEmpty()) {
                            filtersToProcess = filtersMap.values().iterator().next();
                        }

                        for (Object filter : filtersToProcess) {
                            JsonObject filterLine = new JsonObject();
                            filterLine.addProperty("text", "For each " + getGenericFilterText(filter) + " card");
                            filterLine.add("formatted_parts", getScalerFormattedParts(filter));
                            filterLine.add("filter_details", getGenericFilterData(filter));

                            scalerFilters.add(filterLine);
                        }
                    } catch (Exception e) {
                        // Any reflection or cast failure leaves a single generic "Scaling active"
                        // line.
                        JsonObject errLine = new JsonObject();
                        errLine.addProperty("text", "Scaling active");
                        errLine.add("formatted_parts", scanComponent(new TextComponent("Scaling active")));
                        scalerFilters.add(errLine);
                    }

                    // If no line was produced, the scaler's class name is used: a class named
                    // XCardScaler yields "Scaling: X".
                    if (scalerFilters.size() == 0) {
                        JsonObject fb = new JsonObject();
                        String fbText = "Scaling: " + entry.getScaler().getClass().getSimpleName().replace("CardScaler", "");
                        fb.addProperty("text", fbText);
                        fb.add("formatted_parts", scanComponent(new TextComponent(fbText)));
                        scalerFilters.add(fb);
                    }

                    scalerObj.add("description_lines", scalerFilters);
                    entryObj.add("scaler_info", scalerObj);
                }
                entriesArray.add(entryObj);
            }
            cardObj.add("entries", entriesArray);
            cardsArray.add(cardObj);
        });
        deckJson.add("cards", cardsArray);

        JsonArray socketsArray = new JsonArray();
        // One socket object per deck modifier. Bounty modifiers describe their crate tier bonus,
        // and all others show a signed percentage.
        deck.getModifiers().forEach(mod -> {
            JsonObject socketObj = new JsonObject();
            socketObj.addProperty("id", mod.getId());
            socketObj.addProperty("display_name", mod.getName());

            String modelId = mod.getModelId() != null ? mod.getModelId().toLowerCase() : "";
            socketObj.addProperty("icon_id", modelId);

            // Bounty detection relies on "bounty" appearing in the lowercased model id or class
            // name.
            boolean isBounty = modelId.contains("bounty")
                    || mod.getClass().getSimpleName().toLowerCase().contains("bounty");

            if (isBounty) {
                Float tierInc = readFloatField(mod, "tierIncrease");
                Integer resNeeded = readIntField(mod, "resourcesNeeded");
                // The tier increase is rounded up: 1.2 gives 2. A missing field gives 0.
                int tier = tierInc != null ? (int) Math.ceil(tierInc) : 0;

                socketObj.addProperty("is_bounty", true);
                socketObj.addProperty("bounty_tier_increase", tier);
                if (resNeeded != null) {
                    socketObj.addProperty("bounty_resources_needed", resNeeded);
                }

                // With tier 2 and 5 resources needed the text is "+2 Crate Tier per 5 Resource
                // Cards". With no positive resource count only the first part remains.
                String desc = "+" + tier + " Crate Tier";
                if (resNeeded != null && resNeeded > 0) {
                    desc += " per " + resNeeded + " Resource Cards";
                }
                socketObj.addProperty("description_text", desc);
                socketObj.addProperty("value", desc);
            } else {
                // Decimal places depend on the socket type; the value is
                // shown as a percentage with a sign.
                int decimals = socketValueDecimals(mod);
                float pct = mod.getModifierValue() * 100.0f;
                // Locale.ROOT keeps a dot as the decimal separator whatever the server locale is.
                String formatted = String.format(Locale.ROOT,
                        "%." + decimals + "f", pct);
                // Harvest modifiers are shown as reductions: a value of 0.25 gives "-25%". Others
                // get "+" when non-negative: 0.055 with one decimal gives "+5.5%".
                String sign = modelId.contains("harvest") ? "-" : (pct >= 0 ? "+" : "");
                // If the formatted number already carries a minus, the extra sign is dropped, so
                // -0.1 on a non-harvest socket prints "-10%".
                if ((sign.equals("+") || sign.equals("-")) && formatted.startsWith("-")) sign = "";
                socketObj.addProperty("value", sign + formatted + "%");
                socketObj.addProperty("value_raw",
                        mod.getModifierValue());
                socketObj.addProperty("value_decimals", decimals);
            }
            socketsArray.add(socketObj);
        });
        deckJson.add("sockets", socketsArray);

        deckJson.add("global_stats_summary", computeGlobalDeckStats(deck, greedTier));
        return deckJson;
    }

    /**
     * Sums every card's stats across the deck into display lines. The order is merged gear stats,
     * then arcane ability-level totals, then task-loot resource lines. LinkedHashMaps keep
     * first-seen order within each group.
     */
    private static JsonArray computeGlobalDeckStats(CardDeck deck, int greedTier) {
        Map<VaultGearAttribute<?>, Object> statTotals = new LinkedHashMap<>();
        Map<String, Integer> arcaneValues = new LinkedHashMap<>();
        Map<String, VaultGearAttribute<?>> arcaneAttrs = new LinkedHashMap<>();
        JsonArray resourceEntries = new JsonArray();
        JsonArray finalArray = new JsonArray();

        deck.getSlots().forEach(pos -> {
            deck.getCard(pos).ifPresent(card -> {
                float deckMult = deck.getModifierValue(card, pos);
                float greedMult = VaultBuild.greedMultiplier(deck, pos, card, greedTier);
                float totalMult = deckMult * greedMult;

                for (CardEntry entry : card.getEntries()) {
                    // Greed modifiers add nothing to the summary.
                    if (entry.getModifier() instanceof GreedCardModifier) continue;

                    if (entry.getModifier() instanceof TaskLootCardModifier taskMod) {
                        List<Component> taskTooltip = new ArrayList<>();
                        taskMod.addText(taskTooltip, 0, TooltipFlag.Default.NORMAL, 0.0f, card.getTier());

                        if (!taskTooltip.isEmpty()) {
                            // "++" in the tooltip is collapsed to "+" before the text is parsed.
                            String rawText = taskTooltip.get(0).getString().replace("++", "+");
                            int origReq = extractMobRequirement(rawText);
                            float reduction = getHarvestCoreReduction(deck);
                            // Harvest reduction lowers the mob requirement, with a floor of 1.
                            // "per 20 " with a 0.25 reduction becomes 15. When no requirement is
                            // found (-1) the text is left as is.
                            int newReq = (origReq > 0) ? Math.max(1, Math.round(origReq * (1.0f - reduction))) : origReq;
                            String fixedText = rawText.replace("per " + origReq + " ", "per " + newReq + " ");

                            // Colouring expects at least two space-separated tokens and a
                            // non-empty first one. The first character is orange, the rest of the
                            // first token white, the second token yellow, and the remainder
                            // orange.
                            String[] tokens = fixedText.split(" ");
                            JsonArray parts = new JsonArray();
                            parts.add(createPart(tokens[0].substring(0, 1), "#FCA800"));
                            parts.add(createPart(tokens[0].substring(1), "#FFFFFF"));
                            parts.add(createPart(" " + tokens[1], "#FCFC54"));
                            StringBuilder rest = new StringBuilder();
                            for (int i = 2; i < tokens.length; i++) rest.append(" ").append(tokens[i]);
                            parts.add(createPart(rest.toString(), "#FCA800"));

                            JsonObject resObj = new JsonObject();
                            resObj.addProperty("display_text", fixedText);
                            resObj.add("formatted_parts", parts);
                            resObj.addProperty("is_resource", true);
                            resourceEntries.add(resObj);
                        }
                        continue;
                    }

                    // Here the entry's per-position attributes are read. getCardDeckJson instead
                    // reads the modifier's base attributes and scales them itself.
                    List<VaultGearAttributeInstance<?>> attrs = entry.getSnapshotAttributes(card.getTier(), pos, deck);

                    for (VaultGearAttributeInstance<?> inst : attrs) {
                        VaultGearAttribute<?> attr = inst.getAttribute();
                        Object val = inst.getValue();

                        // Ability level changes are summed per ability key rather than merged as
                        // gear stats. The attribute from the last occurrence is kept for its
                        // registry id.
                        if (val instanceof AbilityLevelAttribute ala) {
                            String key = ala.getAbility();
                            arcaneValues.put(key, arcaneValues.getOrDefault(key, 0) + ala.getLevelChange());
                            arcaneAttrs.put(key, attr);
                            continue;
                        }

                        if (val instanceof Number n) {
                            // Integers are rounded after scaling: 3 × 1.25 = 3.75 becomes 4.
                            // Floats keep the exact product, and a multiplier of exactly 1 leaves
                            // values untouched.
                            if (totalMult != 1.0f) {
                                if (val instanceof Integer) val = Math.round(n.floatValue() * totalMult);
                                else val = n.floatValue() * totalMult;
                            }
                        }

                        // The first value sets the total's type. Integer totals add rounded
                        // increments, other numbers add as floats, and non-numeric values after
                        // the first are ignored.
                        if (!statTotals.containsKey(attr)) {
                            statTotals.put(attr, val);
                        } else {
                            Object old = statTotals.get(attr);
                            if (old instanceof Number n1 && val instanceof Number n2) {
                                if (old instanceof Integer) statTotals.put(attr, n1.intValue() + (int)Math.round(n2.doubleValue()));
                                else statTotals.put(attr, n1.floatValue() + n2.floatValue());
                            }
                        }
                    }
                }
            });
        });

        statTotals.forEach((attr, value) -> {
            JsonObject statObj = new JsonObject();
            // A synthetic instance wrapping the total lets the attribute's reader render it
            // exactly like a single modifier line.
            VaultGearAttributeInstance dummy = new VaultGearAttributeInstance(attr, value);
            Component disp = attr.getReader().getDisplay(dummy, VaultGearModifier.AffixType.PREFIX);

            String text = (disp != null) ? disp.getString() : String.valueOf(value);
            statObj.addProperty("display_text", text);
            statObj.addProperty("id", attr.getRegistryName().toString());
            statObj.add("formatted_parts", disp != null ? scanComponent(disp) : new JsonArray());

            finalArray.add(statObj);
        });

        // Each ability total becomes a "+N to level of Name" line. A negative total keeps its own
        // minus sign.
        arcaneValues.forEach((abilityKey, totalLevel) -> {
            VaultGearAttribute<?> attr = arcaneAttrs.get(abilityKey);
            if (attr == null) return;

            JsonObject statObj = new JsonObject();
            statObj.addProperty("id", attr.getRegistryName().toString());

            boolean displayed = false;

            try {
                Skill ability = ModConfigs.ABILITIES.getAbilityById(abilityKey).orElse(null);
                if (ability != null) {
                    String abilityDisplayName = ability.getName();
                    String sign = totalLevel >= 0 ? "+" : "";
                    statObj.addProperty("display_text", sign + totalLevel + " to level of " + abilityDisplayName);

                    JsonArray parts = new JsonArray();
                    parts.add(createPart(sign + totalLevel, "#EEA100"));
                    parts.add(createPart(" to level of ", "#EEA100"));
                    parts.add(createPart(abilityDisplayName, "#D6C936"));
                    statObj.add("formatted_parts", parts);

                    displayed = true;
                }
            } catch (Exception ignored) {}

            if (!displayed) {
                // If the ability lookup fails, a name is built from the key: "Foo_Bar_Base"
                // becomes "Foo Bar".
                String prettyName = abilityKey.replace("_Base", "").replace("_", " ");
                String sign = totalLevel >= 0 ? "+" : "";
                statObj.addProperty("display_text", sign + totalLevel + " to level of " + prettyName);

                JsonArray parts = new JsonArray();
                parts.add(createPart(sign + totalLevel, "#EEA100"));
                parts.add(createPart(" to level of ", "#EEA100"));
                parts.add(createPart(prettyName, "#D6C936"));
                statObj.add("formatted_parts", parts);
            }
            finalArray.add(statObj);
        });

        // Resource lines are appended last, after all stat and arcane lines.
        finalArray.addAll(resourceEntries);
        return finalArray;
    }

    // --- HELPERS ---

    private static double round(double value, int places) {
        // Half-up rounding to a number of places: round(3.14159, 2) gives round(314.159) / 100 =
        // 3.14, and round(1.6, 0) gives 2.0.
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /**
     * Finds a field by name on the class or any superclass and reads it as a float. Returns null
     * when no class declares it or the read fails, for example on an incompatible field type.
     */
    private static Float readFloatField(Object target, String name) {
        Class<?> clazz = target.getClass();
        while (clazz != null) {
            try {
                Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                return f.getFloat(target);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    // Decimal places for a deck modifier's value by class name: the
    // efficiency modifiers show one, all others none.
    private static int socketValueDecimals(Object modifier) {
        // A null modifier gets zero decimals, like any class not listed.
        if (modifier == null) return 0;
        return switch (modifier.getClass().getSimpleName()) {
            case "StatEfficiencyDeckModifier", "NonFoilEfficiencyDeckModifier" -> 1;
            default -> 0;
        };
    }

    /**
     * Same superclass walk as readFloatField, read as an int. Returns null when absent or
     * unreadable.
     */
    private static Integer readIntField(Object target, String name) {
        Class<?> clazz = target.getClass();
        while (clazz != null) {
            try {
                Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                return f.getInt(target);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static String formatPercent(double value) {
        return PERCENT_FORMAT.format(value);
    }

    /**
     * Returns the first number following "per" and followed by whitespace. "+1 crate per 20 mobs"
     * gives 20, and text without such a match gives -1.
     */
    private static int extractMobRequirement(String text) {
        Matcher m = Pattern.compile("per\\s+(\\d+)\\s").matcher(text);
        if (m.find()) return Integer.parseInt(m.group(1));
        return -1;
    }

    /**
     * Sums the values of all modifiers whose lowercased model id contains "harvest". Two at 0.1
     * give 0.2, and none give 0.
     */
    private static float getHarvestCoreReduction(CardDeck deck) {
        float reduction = 0.0f;
        for (DeckModifier<?> mod : deck.getModifiers()) {
            String modelId = mod.getModelId() != null ? mod.getModelId().toLowerCase() : "";
            if (modelId.contains("harvest")) {
                reduction += mod.getModifierValue();
            }
        }
        return reduction;
    }

    /**
     * Builds coloured parts for a scaler filter line: grey framing text, each filter value
     * capitalised, and commas between values. Colour values named RED, BLUE, GREEN or YELLOW get
     * matching colours; everything else is white.
     */
    private static JsonArray getScalerFormattedParts(Object filter) {
        JsonArray parts = new JsonArray();
        parts.add(createPart("For each ", "#AAAAAA"));

        JsonArray details = getGenericFilterData(filter);
        for (int i = 0; i < details.size(); i++) {
            JsonObject detail = details.get(i).getAsJsonObject();
            String type = detail.get("type").getAsString();
            String val = detail.get("value").getAsString();

            String color = "#FFFFFF";
            if (type.equals("color")) {
                switch (val.toUpperCase()) {
                    case "RED" -> color = "#FF5555";
                    case "BLUE" -> color = "#5555FF";
                    case "GREEN" -> color = "#55FF55";
                    case "YELLOW" -> color = "#FFFF55";
                }
            }

            // Capitalises the value: "RED" becomes "Red". A value must be non-empty for the
            // substring calls.
            String formatted = val.substring(0, 1).toUpperCase() + val.substring(1).toLowerCase();
            parts.add(createPart(formatted, color));

            if (i < details.size() - 1) {
                parts.add(createPart(", ", "#AAAAAA"));
            }
        }
        parts.add(createPart(" card", "#AAAAAA"));
        return parts;
    }

    /**
     * Single text segment in the same {text, color} shape that scanComponent produces.
     */
    private static JsonObject createPart(String text, String color) {
        JsonObject part = new JsonObject();
        part.addProperty("text", text);
        part.addProperty("color", color);
        return part;
    }

    /**
     * Plain-text form of a filter. Colours are joined with "/", and the colour and neighbour
     * groups are joined with ", ". RED and BLUE colours alone give "Red/Blue".
     */
    private static String getGenericFilterText(Object filter) {
        List<String> parts = new ArrayList<>();
        try {
            // Fields are looked up only on the filter's own class. If either field is missing, the
            // catch returns "matching", even when colours were already found.
            Field colorField = filter.getClass().getDeclaredField("colorFilter");
            colorField.setAccessible(true);
            Set<?> colors = (Set<?>) colorField.get(filter);
            if (colors != null && !colors.isEmpty()) {
                parts.add(colors.stream().map(Object::toString)
                        .map(s -> s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase())
                        .collect(Collectors.joining("/")));
            }

            Field neighborField = filter.getClass().getDeclaredField("neighborFilter");
            neighborField.setAccessible(true);
            Set<?> neighbors = (Set<?>) neighborField.get(filter);
            if (neighbors != null && !neighbors.isEmpty()) {
                parts.add(neighbors.stream().map(Object::toString)
                        .map(s -> s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase())
                        .collect(Collectors.joining("/")));
            }
        } catch (Exception e) { return "matching"; }

        // A filter whose sets are both empty or null also reads as "matching".
        return parts.isEmpty() ? "matching" : String.join(", ", parts);
    }

    /**
     * Structured form of a filter: one {type, value} object per colour, then per neighbour. Unlike
     * getGenericFilterText, entries gathered before a failure are kept.
     */
    private static JsonArray getGenericFilterData(Object filter) {
        JsonArray dataArray = new JsonArray();
        try {
            Field colorField = filter.getClass().getDeclaredField("colorFilter");
            colorField.setAccessible(true);
            Set<?> colors = (Set<?>) colorField.get(filter);
            if (colors != null && !colors.isEmpty()) {
                for (Object color : colors) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("type", "color");
                    obj.addProperty("value", color.toString());
                    dataArray.add(obj);
                }
            }

            // A missing neighborFilter field ends the reading here but keeps the colour entries
            // already added.
            Field neighborField = filter.getClass().getDeclaredField("neighborFilter");
            neighborField.setAccessible(true);
            Set<?> neighbors = (Set<?>) neighborField.get(filter);
            if (neighbors != null && !neighbors.isEmpty()) {
                for (Object neighbor : neighbors) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("type", "neighbor");
                    obj.addProperty("value", neighbor.toString());
                    dataArray.add(obj);
                }
            }
        } catch (Exception ignored) {}
        return dataArray;
    }
}
