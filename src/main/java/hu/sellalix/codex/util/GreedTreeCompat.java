/*
 * Builds Gson JSON for a greed tree board layout and a player's progress on it, reaching the
 * game's config and the player's tree through Reflect calls with fallback values. hasBoard checks
 * the board API once and caches the answer, which gates getUnlockSummary and buildMeta. Both total
 * the spent points the same way: they look up each learned id with nodeById, price it with costOf,
 * and take the budget as the non-negative greed tier times pointsPerTier. buildNodes emits one
 * entry per config node keyed by id, and describeAttribute turns each attribute instance into one
 * JSON entry. The cached flag is the only state the methods share.
 */
package hu.sellalix.codex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import iskallia.vault.config.entry.SkillStyle;
import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.gear.attribute.VaultGearAttributeInstance;
import iskallia.vault.gear.attribute.VaultGearModifier;
import iskallia.vault.greed.GreedTree;
import iskallia.vault.init.ModConfigs;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;

/**
 * Compatibility layer for the Greed Tree board layout.
 *
 * Every engine call resolves at runtime via {@link Reflect}, so the same code
 * works whether or not the running vault provides the board API. Without a
 * board the builders return null or empty results.
 */
public final class GreedTreeCompat {
    /**
     * Null until the first hasBoard call, then fixed for the life of the class.
     */
    private static Boolean boardPresent;

    private GreedTreeCompat() {}

    /** True when the greed tree config exposes the board API. */
    public static boolean hasBoard() {
        // The check runs once. If GREED_TREE is still null at that moment, false is cached and
        // never re-checked.
        if (boardPresent == null) {
            Object config = ModConfigs.GREED_TREE;
            // Both method names must exist on the config's runtime class, because buildNodes and
            // buildMeta call them by name.
            boardPresent = config != null
                    && Reflect.hasMethod(config.getClass(), "getNodes")
                    && Reflect.hasMethod(config.getClass(), "getEconomy");
        }
        return boardPresent;
    }

    /**
     * Styles from the legacy GREED_GUI config, looked up reflectively; empty
     * when that config is not present.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, SkillStyle> getLegacyStyles() {
        // The field is fetched by name, so this compiles whether or not GREED_GUI exists. The
        // unchecked cast below assumes the map values are SkillStyle.
        Object gui = Reflect.getStatic(ModConfigs.class, "GREED_GUI");
        Object styles = Reflect.call(gui, "getStyles");
        // Any non-Map result, null included, becomes an immutable empty map.
        return styles instanceof Map ? (Map<String, SkillStyle>) styles : Collections.emptyMap();
    }

    /**
     * {spent, budget}: on the board, points spent on learned nodes vs
     * tier * pointsPerTier; otherwise the two legacy tree methods.
     */
    public static int[] getUnlockSummary(GreedTree tree) {
        // Example on the board path: learned ids costing 3 and 5 give spent 8, and greed tier 4
        // with 2 points per tier gives budget 8. A negative tier clamps the budget to 0.
        if (hasBoard()) {
            Object config = ModConfigs.GREED_TREE;
            Set<String> learned = getLearnedNodes(tree);
            int spent = 0;
            for (String id : learned) {
                // An id the config no longer knows resolves to a null node, which costOf prices at
                // 0, so such ids add nothing to spent.
                spent += costOf(config, nodeById(config, id));
            }
            int budget = Math.max(0, tree.getGreedTier()) * pointsPerTier(config);
            return new int[]{spent, budget};
        }
        // The legacy tree reports paid unlocked nodes against its own maximum. Either figure falls
        // back to 0 when the call yields no int.
        return new int[]{
                Reflect.asInt(Reflect.call(tree, "countPaidUnlockedNodes"), 0),
                Reflect.asInt(Reflect.call(tree, "getMaxUnlockableNodes"), 0)
        };
    }

    /** Learned node ids, resolved reflectively; empty when unavailable. */
    @SuppressWarnings("unchecked")
    public static Set<String> getLearnedNodes(GreedTree tree) {
        Object learned = Reflect.call(tree, "getLearnedNodes");
        // The set is returned without copying, and the callers here only iterate and query it. The
        // cast assumes String elements.
        return learned instanceof Set ? (Set<String>) learned : Collections.emptySet();
    }

    /**
     * Builds the {@code nodes} object from the board config, with each node's
     * unlock state for the given tree. Empty object when there are no nodes.
     */
    public static JsonObject buildNodes(GreedTree tree) {
        JsonObject json = new JsonObject();
        Object config = ModConfigs.GREED_TREE;
        // No hasBoard check is made here. Output depends only on getNodes yielding a Collection.
        Object nodes = Reflect.call(config, "getNodes");
        if (!(nodes instanceof Collection)) {
            return json;
        }
        Set<String> learned = getLearnedNodes(tree);
        // The Node class serves as the parameter type for the per-node config lookups below. When
        // it cannot be found, cost, tree_name, color and need are left out of every entry.
        Class<?> nodeClass = Reflect.findClass("iskallia.vault.config.greed.GreedTreeConfig$Node").orElse(null);

        for (Object node : (Collection<?>) nodes) {
            String id = Reflect.asString(Reflect.call(node, "getId"));
            // Nodes without an id are skipped. A repeated id replaces the earlier entry, because
            // JsonObject.add overwrites the key.
            if (id == null) continue;
            Object kind = Reflect.call(node, "getKind");
            // A null or non-enum kind is treated as MINOR, so that node is neither root nor core.
            String kindName = kind instanceof Enum ? ((Enum<?>) kind).name() : "MINOR";
            boolean isCore = "CORE".equals(kindName);

            JsonObject entry = new JsonObject();
            entry.addProperty("display_name", Reflect.asString(Reflect.call(node, "getName")));
            // The core is always unlocked.
            entry.addProperty("unlocked", isCore || learned.contains(id));
            // Tier is fixed at 0 and parent_ids stays empty. Connections between nodes are sent
            // separately in buildMeta's links array.
            entry.addProperty("tier", 0);
            entry.addProperty("is_root", isCore);
            entry.addProperty("type", kindName.toLowerCase());
            entry.add("parent_ids", new JsonArray());
            entry.addProperty("x", Reflect.asInt(Reflect.call(node, "getX"), 0));
            entry.addProperty("y", Reflect.asInt(Reflect.call(node, "getY"), 0));
            entry.addProperty("frame_type", kindName);

            // Falls back to a per-id texture path when the node has no icon.
            Object icon = Reflect.call(node, "getIconTexture");
            // Example: a node with id "core" and no icon gets
            // the_vault:textures/gui/greed-nodes/core.png.
            entry.addProperty("icon_path", icon != null
                    ? icon.toString() : "the_vault:textures/gui/greed-nodes/" + id + ".png");

            String description = Reflect.asString(Reflect.call(node, "getDescription"));
            JsonArray parts = new JsonArray();
            // A blank description gives an empty display_parts array, while extra_data.description
            // still carries the blank text. A null description becomes "".
            if (description != null && !description.isBlank()) {
                JsonObject part = new JsonObject();
                part.addProperty("text", description);
                part.addProperty("color", "#FFFFFF");
                parts.add(part);
            }
            entry.add("display_parts", parts);

            JsonObject extra = new JsonObject();
            extra.addProperty("kind", kindName.toLowerCase());
            extra.addProperty("kind_name", Reflect.asString(Reflect.call(kind, "getDisplayName")));
            // Frame size falls back to 22 when the kind gives no int.
            extra.addProperty("frame_size", Reflect.asInt(Reflect.call(kind, "getFrameSize"), 22));
            extra.addProperty("description", description != null ? description : "");
            extra.addProperty("skill_points", Reflect.asInt(Reflect.call(node, "getSkillPoints"), 0));
            extra.addProperty("bridge", Reflect.asBool(Reflect.call(node, "isBridge"), false));
            // Owning tree id, only when the node has one.
            String treeKey = Reflect.asString(Reflect.get(node, "tree"));
            if (treeKey != null) {
                extra.addProperty("tree", treeKey);
            }
            // The bridge field is read directly, apart from the isBridge flag above. Only a
            // non-empty list produces bridge_trees, with each element turned into a string.
            Object bridge = Reflect.get(node, "bridge");
            if (bridge instanceof List && !((List<?>) bridge).isEmpty()) {
                JsonArray trees = new JsonArray();
                for (Object b : (List<?>) bridge) {
                    trees.add(String.valueOf(b));
                }
                extra.add("bridge_trees", trees);
            }
            String centre = Reflect.asString(Reflect.call(node, "getCentreId"));
            if (centre != null) {
                extra.addProperty("center", centre);
            }
            if (nodeClass != null) {
                Class<?>[] nodeArg = new Class<?>[]{nodeClass};
                extra.addProperty("cost", Reflect.asInt(Reflect.call(config, "getCost", nodeArg, node), 0));
                extra.addProperty("tree_name", Reflect.asString(Reflect.call(config, "getTreeName", nodeArg, node)));
                // The fallback accent is 0xFFB42E. The mask drops the top byte, so 0xFF3366CC
                // formats as "#3366CC".
                int accent = Reflect.asInt(Reflect.call(config, "getAccentColor", nodeArg, node), 0xFFB42E);
                extra.addProperty("color", String.format("#%06X", 0xFFFFFF & accent));
                // Need is only reported for cluster centres.
                if (kind != null && Reflect.asBool(Reflect.call(kind, "isClusterCentre"), false)) {
                    extra.addProperty("need", Reflect.asInt(Reflect.call(config, "getNeed", nodeArg, node), 0));
                }
            }

            // Attribute modifiers; entries that cannot be described are skipped.
            Object attributes = Reflect.call(node, "getAttributes");
            JsonArray attrs = new JsonArray();
            if (attributes instanceof List) {
                for (Object instance : (List<?>) attributes) {
                    // Elements that are not VaultGearAttributeInstance are skipped without notice,
                    // as are those describeAttribute rejects.
                    if (instance instanceof VaultGearAttributeInstance) {
                        JsonObject a = describeAttribute((VaultGearAttributeInstance<?>) instance);
                        if (a != null) {
                            attrs.add(a);
                        }
                    }
                }
            }
            extra.add("attributes", attrs);

            entry.add("extra_data", extra);
            json.add(id, entry);
        }
        return json;
    }

    /** {@code meta} board fields; null when there is no board. */
    public static JsonObject buildMeta(GreedTree tree) {
        // Returning null lets the caller leave meta out entirely when there is no board.
        if (!hasBoard()) return null;
        Object config = ModConfigs.GREED_TREE;
        Object economy = Reflect.call(config, "getEconomy");
        Set<String> learned = getLearnedNodes(tree);
        // This loop mirrors getUnlockSummary, so points_spent and that summary agree for the same
        // tree.
        int spent = 0;
        for (String id : learned) {
            spent += costOf(config, nodeById(config, id));
        }
        int pointsPerTier = pointsPerTier(config);

        JsonObject meta = new JsonObject();
        meta.addProperty("layout_version", "board");
        meta.addProperty("core_id", "core");
        meta.addProperty("greed_tier", tree.getGreedTier());
        meta.addProperty("points_per_tier", pointsPerTier);
        // Example: greed tier 3 with 5 points per tier gives 15, and tier -1 gives 0, while
        // greed_tier itself is reported unclamped.
        meta.addProperty("point_budget", Math.max(0, tree.getGreedTier()) * pointsPerTier);
        meta.addProperty("points_spent", spent);
        meta.addProperty("respecs_this_tier", Reflect.asInt(Reflect.call(tree, "getRespecsThisTier"), 0));
        meta.addProperty("free_respecs_per_tier", Reflect.asInt(Reflect.call(economy, "getFreeRespecsPerTier"), 0));
        meta.addProperty("respec_coin_cost", Reflect.asInt(Reflect.call(economy, "getRespecCoinCost"), 0));
        meta.addProperty("respec_coin_step", Reflect.asInt(Reflect.call(economy, "getRespecCoinStep"), 0));
        meta.addProperty("granted_skill_points", Reflect.asInt(Reflect.call(tree, "getGrantedSkillPoints"), 0));
        meta.addProperty("legacy_skill_points", Reflect.asInt(Reflect.call(tree, "getLegacySkillPoints"), 0));
        meta.addProperty("unlock_seen", Reflect.asBool(Reflect.call(tree, "isUnlockSeen"), false));

        JsonArray learnedArr = new JsonArray();
        // Order follows the learned set's own iteration order.
        for (String id : learned) {
            learnedArr.add(id);
        }
        meta.add("learned", learnedArr);

        // Branch trees with their names and colours, and the links between them.
        JsonArray treeArr = new JsonArray();
        // Branch trees come from a field named trees rather than a getter.
        Object trees = Reflect.get(config, "trees");
        if (trees instanceof List) {
            for (Object t : (List<?>) trees) {
                JsonObject branch = new JsonObject();
                branch.addProperty("id", Reflect.asString(Reflect.call(t, "getId")));
                branch.addProperty("name", Reflect.asString(Reflect.call(t, "getName")));
                // Same fallback colour and alpha mask as node accents: 0x80112233 formats as
                // "#112233".
                int color = Reflect.asInt(Reflect.call(t, "getColorValue"), 0xFFB42E);
                branch.addProperty("color", String.format("#%06X", 0xFFFFFF & color));
                treeArr.add(branch);
            }
        }
        meta.add("trees", treeArr);
        JsonArray linkArr = new JsonArray();
        Object links = Reflect.call(config, "getLinks");
        if (links instanceof List) {
            for (Object l : (List<?>) links) {
                // Only two-element lists become links, and both ends are stringified. Any other
                // shape is dropped.
                if (l instanceof List && ((List<?>) l).size() == 2) {
                    JsonArray pair = new JsonArray();
                    List<?> lp = (List<?>) l;
                    pair.add(String.valueOf(lp.get(0)));
                    pair.add(String.valueOf(lp.get(1)));
                    linkArr.add(pair);
                }
            }
        }
        meta.add("links", linkArr);

        // Nodes currently available to learn, per GreedTreeRules, which is
        // looked up reflectively and may be absent.
        JsonArray available = new JsonArray();
        // Availability relies on GreedTreeRules. When that class or getNodes is missing, available
        // stays empty.
        Class<?> treeRules = Reflect.findClass("iskallia.vault.greed.tree.GreedTreeRules").orElse(null);
        Object nodes = Reflect.call(config, "getNodes");
        if (treeRules != null && nodes instanceof Collection) {
            // The lookup uses the config's runtime class, Set and String as parameter types. The
            // learned set passed in is the same one reported above.
            Class<?>[] availArgs = new Class<?>[]{config.getClass(), Set.class, String.class};
            for (Object node : (Collection<?>) nodes) {
                String id = Reflect.asString(Reflect.call(node, "getId"));
                Object avail = Reflect.callStatic(treeRules, "getAvailability",
                        availArgs, config, learned, id);
                // A node counts as available only when the availability result answers isAvailable
                // with true. A missing result falls back to false.
                if (Reflect.asBool(Reflect.call(avail, "isAvailable"), false)) {
                    available.add(id);
                }
            }
        }
        meta.add("available", available);

        return meta;
    }

    // ------------------------------------------------------------------
    // internals
    // ------------------------------------------------------------------

    /** Node object by id, or null when not found. */
    private static Object nodeById(Object config, String id) {
        // getNode is expected to return an Optional. Any other result, or an empty Optional,
        // yields null.
        Object opt = Reflect.call(config, "getNode", new Class<?>[]{String.class}, id);
        return opt instanceof Optional ? ((Optional<?>) opt).orElse(null) : null;
    }

    private static int costOf(Object config, Object node) {
        if (node == null) return 0;
        // The Node class is resolved on every call, so summing n learned ids does n lookups. A
        // missing node or class costs 0.
        Class<?> nodeClass = Reflect.findClass("iskallia.vault.config.greed.GreedTreeConfig$Node").orElse(null);
        if (nodeClass == null) return 0;
        return Reflect.asInt(Reflect.call(config, "getCost", new Class<?>[]{nodeClass}, node), 0);
    }

    private static int pointsPerTier(Object config) {
        // Economy and then its points per tier are read in one nested call. A 0 fallback makes
        // every budget 0.
        return Reflect.asInt(Reflect.call(Reflect.call(config, "getEconomy"), "getPointsPerTier"), 0);
    }

    /**
     * One {@code extra_data.attributes[]} entry, or null when the instance is
     * unusable. Numbers carry their value, booleans 1/0, anything else is
     * marked structured with value 0.
     */
    private static JsonObject describeAttribute(VaultGearAttributeInstance<?> instance) {
        // Any Throwable from the attribute API makes this entry null, which buildNodes then skips
        // instead of failing the whole node.
        try {
            VaultGearAttribute attr = instance.getAttribute();
            if (attr == null) return null;
            Object value = instance.getValue();
            JsonObject a = new JsonObject();
            a.addProperty("attribute_id", String.valueOf(attr.getRegistryName()));
            // Examples: Integer 5 gives 5.0 and structured false, Boolean true gives 1.0, and a
            // String gives 0.0 with structured true.
            a.addProperty("value", value instanceof Number ? ((Number) value).doubleValue()
                    : value instanceof Boolean ? ((Boolean) value ? 1.0 : 0.0) : 0.0);
            a.addProperty("structured", !(value instanceof Number) && !(value instanceof Boolean));
            a.addProperty("color", String.format("#%06X", 0xFFFFFF & attr.getReader().getRgbColor()));
            // The display text is always rendered as a PREFIX affix.
            Component display = attr.getReader().getDisplay(instance, VaultGearModifier.AffixType.PREFIX);
            String text = display != null ? display.getString() : "";
            a.addProperty("display_text", text);
            a.add("formatted_parts", display != null
                    ? VaultHuntersHelper.scanComponent(display)
                    : new JsonArray());
            // Percent detection is textual, so "+5% Damage" is marked as a percent.
            a.addProperty("is_percent", text.contains("%"));
            // A separate try keeps a failing modifier name from dropping the whole attribute
            // entry.
            try {
                String name = attr.getReader().getModifierName();
                if (name != null && !name.isBlank()) {
                    a.addProperty("stat_name", name);
                }
            } catch (Throwable ignored) {
                // The stat name is optional.
            }
            return a;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
