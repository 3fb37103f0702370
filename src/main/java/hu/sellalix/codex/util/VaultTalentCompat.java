package hu.sellalix.codex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import iskallia.vault.init.ModConfigs;
import iskallia.vault.skill.SkillGates;

import java.lang.reflect.Method;

/**
 * Version-tolerant access to the staged Vault talent layout.
 *
 * The tree is divided into five "stages" (Core / Advanced / Specialisation / Greater / Finale),
 * each with a required-talent-points threshold. The required-points API is resolved
 * reflectively, and the layout is reported as "staged" only when the
 * TalentPointsSpentSkillGate class and that method are present; otherwise the legacy
 * layout is assumed.
 */
public final class VaultTalentCompat {

    private VaultTalentCompat() {}

    /** Group id of the Masteries talent page. */
    public static final String MASTERIES_GROUP_ID = "Masteries";

    // ---------- Icon layout ----------

    /** Talent icon size. */
    public static final int ICON_SIZE = 30;

    /** Horizontal anchor of each talent's position within its node. */
    public static final String POSITION_ANCHOR = "center";

    // ---------- Stage model ----------

    /** One layout stage: a vertical band of the tree it structurally owns. */
    public static final class Stage {
        public final int index;
        public final String key;
        public final String title;
        public final int requiredPoints;
        public final int x, y, width, height;

        Stage(int index, String key, String title, int requiredPoints, int x, int y, int width, int height) {
            this.index = index;
            this.key = key;
            this.title = title;
            this.requiredPoints = requiredPoints;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int top() { return y; }
        public int bottom() { return y + height; }
        /**
         * Integer division: with height 58 this is y + 29.
         */
        public int centerY() { return y + height / 2; }
    }

    /** Stable stage definitions, in vertical order. */
    private static final Stage[] STAGES = new Stage[] {
            new Stage(0, "core",           "Core",           0,   -490, -35, 1225, 58),
            new Stage(1, "advanced",       "Advanced",       5,   -490, 45,  1225, 58),
            new Stage(2, "specialisation", "Specialisation", 15,  -490, 125, 1225, 58),
            new Stage(3, "greater",        "Greater",        25,  -490, 205, 1225, 58),
            new Stage(4, "finale",         "Finale",         40,  -490, 285, 1225, 58),
    };

    /** Snap tolerance (GUI px) when assigning a talent row that sits just outside every band. */
    private static final int STAGE_SNAP_TOLERANCE = 64;

    // ---------- Reflection state ----------

    private static volatile Boolean stagedLayout = null;
    private static volatile Method mRequiredPoints = null;
    private static volatile boolean requiredPointsInit = false;

    /** True iff the running server is on the staged layout. Cached after first probe. */
    public static boolean isStagedLayout() {
        // Concurrent first calls may each probe and log; all reach the same result, so the repeat
        // is harmless.
        Boolean cached = stagedLayout;
        if (cached != null) return cached;
        boolean staged = false;
        try {
            // Both the skill gate class and the required-points method must exist.
            Class.forName("iskallia.vault.config.skillgate.TalentPointsSpentSkillGate", false,
                    SkillGates.class.getClassLoader());
            staged = requiredPointsMethod() != null;
        } catch (Throwable ignored) {
            staged = false;
        }
        stagedLayout = staged;
        Logger.info("Talent layout detected: {}", staged ? "staged (u21 6872+)" : "legacy");
        return staged;
    }

    /** Resolves SkillGates.getRequiredTalentPointsSpent(String). Null on the legacy layout. */
    private static Method requiredPointsMethod() {
        // Double-checked init; requiredPointsInit is volatile and written after mRequiredPoints,
        // so a reader seeing true also sees the method.
        if (requiredPointsInit) return mRequiredPoints;
        synchronized (VaultTalentCompat.class) {
            if (requiredPointsInit) return mRequiredPoints;
            try {
                Method m = SkillGates.class.getMethod("getRequiredTalentPointsSpent", String.class);
                m.setAccessible(true);
                mRequiredPoints = m;
            } catch (Throwable ignored) {
                mRequiredPoints = null;
            }
            requiredPointsInit = true;
            return mRequiredPoints;
        }
    }

    /** Current required-points value for one SkillGate id, or null if unavailable. */
    public static Integer requiredTalentPointsSpent(String skillId) {
        if (skillId == null) return null;
        Method m = requiredPointsMethod();
        if (m == null) return null;
        try {
            SkillGates gates = ModConfigs.SKILL_GATES.getGates();
            if (gates == null) return null;
            Object result = m.invoke(gates, skillId);
            return result instanceof Number n ? n.intValue() : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    // ---------- Row -> stage assignment ----------

    /**
     * Stage a row belongs to, derived from its absolute Y. Returns null on legacy layouts or
     * when the row is too far from every band to be safely assigned.
     */
    public static Stage stageForY(int absY) {
        if (!isStagedLayout()) return null;
        // Pass 1: the band that actually contains the row.
        for (Stage s : STAGES) {
            // Bounds are inclusive, so a row sitting exactly on a shared edge goes to the earlier
            // stage.
            if (absY >= s.top() && absY <= s.bottom()) return s;
        }
        // Pass 2: nearest band within tolerance.
        Stage best = null;
        int bestDist = Integer.MAX_VALUE;
        for (Stage s : STAGES) {
            // Distance to the nearest edge. For example, absY 110 is 7 above "specialisation" (top
            // 125) and 7 below "advanced" (bottom 103); strict < keeps the first found,
            // "advanced".
            int dist = absY < s.top() ? (s.top() - absY) : (absY - s.bottom());
            if (dist < bestDist) {
                bestDist = dist;
                best = s;
            }
        }
        return bestDist <= STAGE_SNAP_TOLERANCE ? best : null;
    }

    /**
     * Highest stage whose threshold does not exceed the given required points,
     * or null on legacy / no match.
     */
    public static Stage stageForRequiredPoints(int requiredPoints) {
        if (!isStagedLayout()) return null;
        Stage best = null;
        for (Stage s : STAGES) {
            // For example, 20 points gives "specialisation" (threshold 15). Negative points match
            // no stage and return null.
            if (s.requiredPoints <= requiredPoints && (best == null || s.requiredPoints >= best.requiredPoints)) {
                best = s;
            }
        }
        return best;
    }

    /** Stages as a JSON array (empty on legacy layouts). */
    public static JsonArray stagesJson() {
        JsonArray arr = new JsonArray();
        if (!isStagedLayout()) return arr;
        for (Stage s : STAGES) {
            JsonObject o = new JsonObject();
            o.addProperty("index", s.index);
            o.addProperty("key", s.key);
            o.addProperty("title", s.title);
            o.addProperty("required_points", s.requiredPoints);
            o.addProperty("x", s.x);
            o.addProperty("y", s.y);
            o.addProperty("width", s.width);
            o.addProperty("height", s.height);
            arr.add(o);
        }
        return arr;
    }
}
