/*
 * Turns a companion item's NBT into a Gson JSON object holding its identity and stats, its
 * temporal modifiers with counts, its relic slots, and its cosmetic trail slots. Temporal and
 * relic modifier ids go through resolveModifier, which looks them up in the vault modifier
 * registry for a display name, colour and icon. Each section scanner catches its own throwables
 * and returns what it has built so far, so one bad section gives a partial or empty array. The
 * outer catch in scan instead adds an "error" property next to the fields already written.
 */
package hu.sellalix.codex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import iskallia.vault.core.vault.modifier.registry.VaultModifierRegistry;
import iskallia.vault.core.vault.modifier.spi.VaultModifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

/**
 * Utility to scan Vault Companion stacks and return structured data
 */
public final class CompanionScanner {

    private CompanionScanner() {}

    private static final String LOTUS_EXTRA_TEMPORALS_KEY = "LotusExtraTemporals";
    private static final String[] TRAIL_NAMES = { "Dust", "Star", "Vault", "Heart" };

    /**
     * Scan a companion from the provided CompoundTag
     */
    public static JsonObject scanStackTag(CompoundTag stackTag) {
        // A null stack gives null here, while scan gives an empty object for a null tag.
        if (stackTag == null) return null;

        // 10 = compound tag type
        CompoundTag tag = stackTag.m_128425_("tag", 10)
                ? stackTag.m_128469_("tag")
                : stackTag;

        // When there is no "tag" compound, the given tag itself is read as the companion data; an
        // empty id leaves out "item_id" in scan.
        return scan(tag, stackTag.m_128461_("id"));
    }

    public static JsonObject scan(CompoundTag tag, String itemId) {
        JsonObject out = new JsonObject();
        // A null tag yields an object with no properties at all.
        if (tag == null) return out;

        try {
            if (itemId != null && !itemId.isEmpty()) {
                out.addProperty("item_id", itemId);
            }

            // The UUID read has its own guard, so a malformed value drops only "companion_uuid"
            // and the scan goes on.
            if (tag.m_128441_("CompanionUUID")) {
                try { out.addProperty("companion_uuid", tag.m_128342_("CompanionUUID").toString()); } catch (Throwable ignored) {}
            }
            out.addProperty("companion_name", tag.m_128461_("PetName"));
            out.addProperty("companion_type", tag.m_128461_("PetType"));
            out.addProperty("series", tag.m_128461_("PetSeries"));
            out.addProperty("owner_name", tag.m_128461_("OwnerName"));
            // Level falls back to 1 only when the key is absent; the other numeric fields use
            // whatever the reader returns for a missing key.
            out.addProperty("level", tag.m_128441_("level") ? tag.m_128451_("level") : 1);
            out.addProperty("current_xp", tag.m_128451_("xp"));
            int hearts = tag.m_128451_("hearts");
            out.addProperty("hearts", hearts);
            out.addProperty("max_hearts", tag.m_128451_("maxHearts"));
            out.addProperty("vault_runs", tag.m_128451_("vaultRuns"));
            out.addProperty("hatched_date", tag.m_128461_("hatchedDate"));
            out.addProperty("active", tag.m_128471_("active"));
            // Retirement is derived from hearts, so zero or negative hearts mark the companion as
            // retired.
            out.addProperty("is_retired", hearts <= 0);
            out.add("temporals", scanTemporals(tag));
            out.add("relics", scanRelicMap(tag, "relics"));
            // Ancient relics appear only when at least one exists, whereas "relics" is always
            // present, possibly empty.
            JsonArray ancient = scanRelicMap(tag, "ancientRelics");
            if (ancient.size() > 0) out.add("ancient_relics", ancient);
            out.add("trails", scanTrails(tag));
        } catch (Throwable t) {
            // Properties added before the failure stay in place, so callers can receive partial
            // data together with this error.
            out.addProperty("error", "companion scan failed: " + t.getMessage());
        }

        return out;
    }

    private static JsonArray scanTemporals(CompoundTag tag) {
        JsonArray arr = new JsonArray();
        try {
            // Insertion order keeps the main temporal first, and repeats collapse into one count:
            // main "a" with extras ["a","b"] gives a with count 2, then b with count 1.
            LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
            // 8 = string tag type, 9 = list tag type
            if (tag.m_128425_("temporal", 8)) {
                String main = tag.m_128461_("temporal");
                if (main != null && !main.isEmpty()) counts.merge(main, 1, Integer::sum);
            }
            if (tag.m_128425_(LOTUS_EXTRA_TEMPORALS_KEY, 9)) {
                ListTag list = tag.m_128437_(LOTUS_EXTRA_TEMPORALS_KEY, 8);
                for (int i = 0; i < list.size(); i++) {
                    String s = list.m_128778_(i);
                    if (s != null && !s.isEmpty()) counts.merge(s, 1, Integer::sum);
                }
            }
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject obj = resolveModifier(e.getKey());
                obj.addProperty("count", e.getValue());
                arr.add(obj);
            }
        } catch (Throwable ignored) {}
        return arr;
    }

    private static JsonArray scanRelicMap(CompoundTag tag, String key) {
        JsonArray relicsArray = new JsonArray();
        try {
            if (!tag.m_128425_(key, 10)) return relicsArray;
            CompoundTag relicMap = tag.m_128469_(key);
            // Slot keys compare as integers when both parse and as text otherwise, so "2" sorts
            // before "10".
            List<String> slots = new ArrayList<>(relicMap.m_128431_());
            slots.sort((a, b) -> {
                try { return Integer.compare(Integer.parseInt(a), Integer.parseInt(b)); }
                catch (NumberFormatException e) { return a.compareTo(b); }
            });

            for (String slot : slots) {
                // Slot entries that are not compounds are skipped without producing an element.
                if (!relicMap.m_128425_(slot, 10)) continue;
                CompoundTag relic = relicMap.m_128469_(slot);
                JsonObject relicObj = new JsonObject();
                relicObj.addProperty("slot", slot);
                relicObj.addProperty("model_index", relic.m_128451_("model"));

                JsonArray modifiers = new JsonArray();
                if (relic.m_128425_("modifiers", 9)) {
                    ListTag mods = relic.m_128437_("modifiers", 8);
                    for (int i = 0; i < mods.size(); i++) {
                        String modId = mods.m_128778_(i);
                        if (modId != null && !modId.isEmpty()) {
                            modifiers.add(resolveModifier(modId));
                        }
                    }
                }
                relicObj.add("modifiers", modifiers);
                relicsArray.add(relicObj);
            }
        } catch (Throwable ignored) {}
        return relicsArray;
    }

    private static JsonArray scanTrails(CompoundTag tag) {
        JsonArray arr = new JsonArray();
        try {
            // Missing maps become empty compounds so the slot union below works when either or
            // both are absent.
            CompoundTag trails = tag.m_128425_("cosmeticTrailTypes", 10) ? tag.m_128469_("cosmeticTrailTypes") : new CompoundTag();
            CompoundTag colours = tag.m_128425_("cosmeticColours", 10) ? tag.m_128469_("cosmeticColours") : new CompoundTag();

            // The sorted set merges the numeric keys of both maps into ascending order with no
            // duplicates; keys that are not integers are dropped.
            TreeSet<Integer> slots = new TreeSet<>();
            for (String k : trails.m_128431_()) { try { slots.add(Integer.parseInt(k)); } catch (NumberFormatException ignored) {} }
            for (String k : colours.m_128431_()) { try { slots.add(Integer.parseInt(k)); } catch (NumberFormatException ignored) {} }

            for (int slot : slots) {
                String sk = String.valueOf(slot);
                JsonObject t = new JsonObject();
                t.addProperty("slot", slot);
                if (trails.m_128441_(sk)) {
                    int ordinal = trails.m_128451_(sk);
                    t.addProperty("trail_ordinal", ordinal);
                    // Ordinals outside the name table become "Unknown"; for example ordinal 2
                    // gives "Vault" and 7 gives "Unknown".
                    t.addProperty("trail_name", (ordinal >= 0 && ordinal < TRAIL_NAMES.length) ? TRAIL_NAMES[ordinal] : "Unknown");
                } else {
                    // A slot that has only a colour is reported as "None" and has no ordinal.
                    t.addProperty("trail_name", "None");
                }
                if (colours.m_128441_(sk)) {
                    int rgb = colours.m_128451_(sk);
                    // Negative values are left out, and the mask keeps the low 24 bits: 16711680
                    // formats as "#FF0000".
                    if (rgb >= 0) t.addProperty("colour_hex", String.format("#%06X", 0xFFFFFF & rgb));
                }
                arr.add(t);
            }
        } catch (Throwable ignored) {}
        return arr;
    }

    /**
     * Every result carries id, display_name, color and icon_path; display_parts is added only when
     * the registry lookup succeeds.
     */
    private static JsonObject resolveModifier(String modIdStr) {
        JsonObject modObj = new JsonObject();
        modObj.addProperty("id", modIdStr);
        try {
            // An unparsable id either throws or yields null, and both paths end in the id-as-name
            // fallback.
            ResourceLocation res = ResourceLocation.m_135820_(modIdStr);
            VaultModifier<?> vaultMod = res != null ? VaultModifierRegistry.get(res) : null;

            if (vaultMod != null) {
                String name = vaultMod.getDisplayName();
                String hexColor = "#FFFFFF";
                TextColor textColor = vaultMod.getDisplayTextColor();
                if (textColor != null) {
                    // Masking drops any bits above the 24-bit RGB value before formatting it as
                    // six hex digits.
                    hexColor = String.format("#%06X", 0xFFFFFF & textColor.m_131265_());
                }

                modObj.addProperty("display_name", name);
                modObj.addProperty("color", hexColor);

                Optional<ResourceLocation> iconOpt = vaultMod.getIcon();
                modObj.addProperty("icon_path", iconOpt.isPresent() ? iconOpt.get().toString() : "none");

                // A single part holds the whole name in the modifier's colour.
                JsonArray parts = new JsonArray();
                JsonObject part = new JsonObject();
                part.addProperty("text", name);
                part.addProperty("color", hexColor);
                parts.add(part);
                modObj.add("display_parts", parts);
            } else {
                modObj.addProperty("display_name", modIdStr);
                modObj.addProperty("color", "#FFFFFF");
                modObj.addProperty("icon_path", "none");
            }
        } catch (Throwable ignored) {
            // Same defaults as an unregistered modifier, so callers see one shape whether the
            // lookup failed or threw.
            modObj.addProperty("display_name", modIdStr);
            modObj.addProperty("color", "#FFFFFF");
            modObj.addProperty("icon_path", "none");
        }
        return modObj;
    }
}
