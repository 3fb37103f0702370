package hu.sellalix.codex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import iskallia.vault.init.ModConfigs;
import iskallia.vault.skill.PlayerVaultStats;
import iskallia.vault.skill.base.LearnableSkill;
import iskallia.vault.skill.base.Skill;
import iskallia.vault.skill.base.TieredSkill;
import iskallia.vault.skill.prestige.core.ActivatePrestigePower;
import iskallia.vault.skill.prestige.core.PrestigePower;
import iskallia.vault.skill.tree.PrestigeTree;
import iskallia.vault.world.data.PlayerGreedData;
import iskallia.vault.world.data.PlayerVaultStatsData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Compatibility layer for the Prestige power ladder.
 *
 * <p>Ladder calls resolve via {@link Reflect} and the payload is gated on
 * {@link #hasLadder()}; without a ladder {@link #buildLadder} returns null.</p>
 */
public final class PrestigeLadderCompat {
    /**
     * Null until the first hasLadder() call. After that the result is kept for the life of the
     * class.
     */
    private static Boolean ladderPresent;

    private PrestigeLadderCompat() {}

    /** True when the prestige powers config exposes a ladder. */
    public static boolean hasLadder() {
        if (ladderPresent == null) {
            ladderPresent = Reflect.hasMethod(ModConfigs.PRESTIGE_POWERS.getClass(), "getLadder");
        }
        return ladderPresent;
    }

    /**
     * A power's required greed tier, read reflectively from the
     * {@code requiredGreedTier} field; 0 when it cannot be read.
     */
    public static int getRequiredGreedTier(PrestigePower power) {
        return Reflect.asInt(Reflect.get(power, "requiredGreedTier"), 0);
    }

    /**
     * The {@link PrestigePower} a node wraps, or null: the skill itself, or
     * the first tier of a {@link TieredSkill}.
     */
    public static PrestigePower firstPower(Skill skill) {
        // Only the first tier is checked. A later tier that is a PrestigePower does not count.
        if (skill instanceof TieredSkill) {
            List<LearnableSkill> tiers = ((TieredSkill) skill).getTiers();
            return tiers != null && !tiers.isEmpty() && tiers.get(0) instanceof PrestigePower
                    ? (PrestigePower) tiers.get(0) : null;
        }
        return skill instanceof PrestigePower ? (PrestigePower) skill : null;
    }

    /**
     * The on/off state of an {@link ActivatePrestigePower}, or null when the
     * skill (or a tiered skill's child) is not one.
     */
    public static Boolean isActive(Skill playerSkill) {
        // For a tiered skill, the state comes from its current child rather than from its first
        // tier.
        Skill child = playerSkill instanceof TieredSkill
                ? ((TieredSkill) playerSkill).getChild() : playerSkill;
        return child instanceof ActivatePrestigePower
                ? ((ActivatePrestigePower) child).isActive() : null;
    }

    /**
     * Whether a node is an {@link ActivatePrestigePower}, directly or as the
     * first tier of a {@link TieredSkill}.
     */
    public static boolean isActivatable(Skill configSkill) {
        if (configSkill instanceof TieredSkill) {
            List<LearnableSkill> tiers = ((TieredSkill) configSkill).getTiers();
            return tiers != null && !tiers.isEmpty()
                    && tiers.get(0) instanceof ActivatePrestigePower;
        }
        return configSkill instanceof ActivatePrestigePower;
    }

    /**
     * The ladder payload (economy, unlock state and per-power availability),
     * or null when there is no ladder or either tree is missing.
     */
    public static JsonObject buildLadder(ServerPlayer player, PrestigeTree configTree,
                                         PrestigeTree playerTree) {
        if (!hasLadder() || configTree == null || playerTree == null) {
            return null;
        }
        Object ladder = Reflect.call(ModConfigs.PRESTIGE_POWERS, "getLadder");
        if (ladder == null) return null;

        // Fallbacks apply when the ladder cannot answer: no tiers, no step, unlock at level 100,
        // and the herald required.
        int tierCount = Reflect.asInt(Reflect.call(ladder, "getTierCount"), 0);
        int stepPercent = Reflect.asInt(Reflect.call(ladder, "getStepPercentPerTierOwned"), 0);
        int unlockLevel = Reflect.asInt(Reflect.call(ladder, "getUnlockLevel"), 100);
        boolean requireHerald = Reflect.asBool(Reflect.call(ladder, "isHeraldRequired"), true);

        int[] tierPrices = new int[tierCount];
        // Tiers are 1-based, so tier t's price is stored at index t - 1.
        for (int t = 1; t <= tierCount; t++) {
            tierPrices[t - 1] = Reflect.asInt(
                    Reflect.call(ladder, "getTierPrice", new Class<?>[]{int.class}, t), 0);
        }

        ServerLevel level = (ServerLevel) player.f_19853_;
        PlayerVaultStats vaultStats = PlayerVaultStatsData.get(level).getVaultStats(player);
        int vaultLevel = vaultStats.getVaultLevel();
        boolean heraldCompleted = false;
        try {
            // Any failure reading greed data counts as the herald not completed.
            heraldCompleted = PlayerGreedData.get(level).get(player).hasCompletedHerald();
        } catch (Throwable ignored) {
            // treated as not completed
        }
        // For example, with unlock level 100 and the herald required, a level-100 player without a
        // completed herald is still sealed.
        boolean unlocked = vaultLevel >= unlockLevel && (!requireHerald || heraldCompleted);

        // power id -> tier, across the player's tree.
        Map<String, Integer> tierById = new HashMap<>();
        Set<String> owned = new HashSet<>();
        for (Skill skill : playerTree.skills) {
            PrestigePower power = firstPower(skill);
            if (power != null && skill.getId() != null) {
                // Duplicate ids keep the last tier seen. Only unlocked powers count as owned.
                tierById.put(skill.getId(), power.getTier());
                if (skill.isUnlocked()) owned.add(skill.getId());
            }
        }
        // Owned powers per tier; only tiers 1..tierCount count.
        int[] ownedPerTier = new int[Math.max(tierCount, 0)];
        for (String id : owned) {
            int t = tierById.getOrDefault(id, 0);
            // Owned powers with tiers off the ladder are not counted on any tier.
            if (t >= 1 && t <= tierCount) ownedPerTier[t - 1]++;
        }

        JsonObject powers = new JsonObject();
        for (Map.Entry<String, Integer> e : tierById.entrySet()) {
            String skillId = e.getKey();
            int tier = e.getValue();
            JsonObject p = new JsonObject();
            p.addProperty("tier", tier);
            boolean isOwned = owned.contains(skillId);
            p.addProperty("owned", isOwned);

            // A tier outside 1..tierCount is never on the ladder.
            String reason;
            // The check order matters. A power off the ladder reports NOT_ON_LADDER even when it
            // is owned.
            if (tier < 1 || tier > tierCount) {
                reason = "NOT_ON_LADDER";
            } else if (isOwned) {
                reason = "OWNED";
            } else if (!unlocked) {
                reason = "SEALED";
            } else if (tier > 1 && ownedPerTier[tier - 1] >= ownedPerTier[tier - 2]) {
                reason = "NEEDS_LOWER_TIER";
            } else {
                reason = "AVAILABLE";
            }
            p.addProperty("available", "AVAILABLE".equals(reason));
            p.addProperty("blocked_reason", reason);
            // next_price is written only for tiers on the ladder.
            if (tier >= 1 && tier <= tierCount) {
                p.addProperty("next_price",
                        price(tierPrices[tier - 1], stepPercent, ownedPerTier[tier - 1]));
            }
            // Power order comes from a HashMap and is not stable, so consumers should look powers
            // up by id.
            powers.add(skillId, p);
        }

        JsonObject ladderJson = new JsonObject();
        ladderJson.addProperty("layout_version", "ladder");
        ladderJson.addProperty("tier_count", tierCount);
        ladderJson.add("tier_prices", toArray(tierPrices));
        ladderJson.addProperty("step_percent", stepPercent);
        ladderJson.addProperty("unlock_level", unlockLevel);
        ladderJson.addProperty("require_herald", requireHerald);
        ladderJson.addProperty("vault_level", vaultLevel);
        ladderJson.addProperty("herald_completed", heraldCompleted);
        ladderJson.addProperty("unlocked", unlocked);
        ladderJson.addProperty("unlock_seen", Reflect.asBool(Reflect.call(playerTree, "isUnlockSeen"), false));
        ladderJson.addProperty("unspent_knowledge", vaultStats.getUnspentKnowledgePoints());
        ladderJson.add("owned_per_tier", toArray(ownedPerTier));
        ladderJson.addProperty("learned_count", owned.size());

        ladderJson.add("powers", powers);
        return ladderJson;
    }

    /**
     * Price of the next power on a tier: {@code tierPrice +
     * round(tierPrice * stepPercent * ownedOnTier / 100)}.
     */
    static int price(int tierPrice, int stepPercent, int ownedOnTier) {
        // The product is computed as an int before the float division. For example, price 10, step
        // 25 and 2 owned gives 10 + 5 = 15. Price 10, step 15 and 1 owned gives 10 + round(1.5) =
        // 12.
        return tierPrice + Math.round(tierPrice * stepPercent * ownedOnTier / 100.0F);
    }

    private static JsonArray toArray(int[] values) {
        JsonArray arr = new JsonArray();
        for (int v : values) arr.add(v);
        return arr;
    }
}
