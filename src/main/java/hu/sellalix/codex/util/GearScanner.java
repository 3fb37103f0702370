/*
 * Turns one item stack into a Gson JsonObject that describes it. Each stack that passes the first
 * check gets an id and a display name, then a chain of separate instanceof checks adds fields for
 * charms, necklaces, trinkets, greed trinkets, vault charms, crystals, companions, card decks,
 * coin and shard pouches, stamp books and vault gear. The checks do not exclude each other, so a
 * stack matching several branches gets the fields of each, and a later branch replaces keys such
 * as name, type, model_id or vh_stats written earlier. Gear affixes go through scanModifiers, and
 * companions go through scanCompanion, which reads the companion item by reflection. Read failures
 * are caught and reported as an error key rather than thrown.
 */
package hu.sellalix.codex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hu.sellalix.codex.compat.VaultBuild;

import iskallia.vault.antique.AntiqueRegistry;
import iskallia.vault.core.data.key.ThemeKey;
import iskallia.vault.core.vault.VaultRegistry;
import iskallia.vault.core.vault.modifier.VaultModifierStack;
import iskallia.vault.core.vault.modifier.registry.VaultModifierRegistry;
import iskallia.vault.core.vault.modifier.spi.VaultModifier;
import iskallia.vault.gear.attribute.VaultGearModifier;
import iskallia.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import iskallia.vault.gear.data.VaultGearData;
import iskallia.vault.gear.etching.EtchingHelper;
import iskallia.vault.gear.item.VaultGearItem;
import iskallia.vault.gear.reader.VaultGearModifierReader;
import iskallia.vault.gear.trinket.TrinketEffect;
import iskallia.vault.init.ModConfigs;
import iskallia.vault.init.ModGearAttributes;
import iskallia.vault.item.AntiqueStampCollectorBook;
import iskallia.vault.item.CardDeckItem;
import iskallia.vault.item.CoinPouchItem;
import iskallia.vault.item.CompanionItem;
import iskallia.vault.item.ItemShardPouch;
import iskallia.vault.item.crystal.CrystalData;
import iskallia.vault.item.crystal.VaultCrystalItem;
import iskallia.vault.item.crystal.modifiers.DefaultCrystalModifiers;
import iskallia.vault.item.crystal.properties.CapacityCrystalProperties;
import iskallia.vault.item.crystal.properties.InstabilityCrystalProperties;
import iskallia.vault.item.gear.CharmItem;
import iskallia.vault.item.gear.GreedTrinketItem;
import iskallia.vault.item.gear.TrinketItem;
import iskallia.vault.item.gear.VaultCharmItem;
import iskallia.vault.item.gear.VaultNecklaceItem;
import iskallia.vault.item.gear.VaultUsesHelper;
import iskallia.vault.item.tool.ToolItem;
import iskallia.vault.item.tool.ToolMaterial;
import iskallia.vault.item.tool.ToolType;
import iskallia.vault.util.TextUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Extracts data from Vault Hunters items and serializes it to JSON.
 */
public class GearScanner {
    /**
     * Builds a fresh object on every call and keeps no shared state, so calls can come in any
     * order. The card deck branch returns early and skips every branch after it.
     */
    public static JsonObject scanStack(ItemStack stack) {
        JsonObject json = new JsonObject();
        // When this check on the stack passes, the caller gets an empty object with no id or name,
        // so consumers must allow for a missing id.
        if (stack.m_41619_()) return json;

        json.addProperty("id", ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
        json.addProperty("name", stack.m_41786_().getString());

        // Remaining uses are clamped at zero: a charm with 5 uses and 7 recorded vaults gives
        // total_uses 5 and remaining_uses 0, not -2.
        if (stack.m_41720_() instanceof CharmItem) {
            int total = CharmItem.getUses(stack);
            int used = CharmItem.getUsedVaults(stack).size();
            json.addProperty("total_uses", total);
            json.addProperty("remaining_uses", Math.max(0, total - used));
            // charm_affinity is written only when the charm holds a value, so the key may be
            // absent.
            if (CharmItem.hasValue(stack)) {
                json.addProperty("charm_affinity", CharmItem.getValue(stack));
            }
        }

        if (stack.m_41720_() instanceof VaultNecklaceItem necklace) {
            // An unidentified necklace adds nothing beyond id and name. model_id is a fixed
            // pendant path shared by every identified necklace.
            if (VaultNecklaceItem.isIdentified(stack)) {
                int total = necklace.getUses(stack);
                int used = necklace.getUsedVaults(stack).size();
                json.addProperty("total_uses", total);
                json.addProperty("remaining_uses", Math.max(0, total - used));
                json.addProperty("model_id", "the_vault:gear/pendants/pendant");
            }
        }

        if (stack.m_41720_() instanceof TrinketItem) {
            int total = VaultUsesHelper.getUses(stack);
            int used = VaultUsesHelper.getUsedVaults(stack).size();
            json.addProperty("total_uses", total);
            json.addProperty("remaining_uses", Math.max(0, total - used));
            // An empty trinket optional leaves model_id and vh_stats unset. A present config
            // replaces the display name with the config's name and stores its effect text.
            TrinketItem.getTrinket(stack).ifPresent(effect -> {
                ResourceLocation effectId = effect.getRegistryName();
                if (effectId != null) {
                    json.addProperty("model_id", effectId.toString());
                }
                var cfg = effect.getTrinketConfig();
                if (cfg != null) {
                    json.addProperty("name", cfg.getName());
                    JsonObject rawStat = new JsonObject();
                    rawStat.addProperty("effect_text", cfg.getEffectText());
                    json.add("vh_stats", rawStat);
                }
            });
        }

        // If a greed trinket also passes the TrinketItem check above, this branch replaces the
        // fields written there, because a JsonObject keeps one value per key and the last write
        // wins.
        if (stack.m_41720_() instanceof GreedTrinketItem) {
            json.addProperty("type", "greed_trinket");
            int total = VaultUsesHelper.getUses(stack);
            int used = VaultUsesHelper.getUsedVaults(stack).size();
            json.addProperty("total_uses", total);
            json.addProperty("remaining_uses", Math.max(0, total - used));

            List<TrinketEffect<?>> effects = GreedTrinketItem.getAllTrinkets(stack);

            // model_id
            CompoundTag nbt = stack.m_41783_();
            // A stored greedModelId tag takes precedence. Otherwise the model is built from the
            // first two effects only.
            if (nbt != null && nbt.m_128425_("greedModelId", 8)) {
                json.addProperty("model_id", "the_vault:trinket/greed/" + nbt.m_128461_("greedModelId"));
            } else if (effects.size() >= 2) {
                ResourceLocation firstId = effects.get(0).getRegistryName();
                ResourceLocation secondId = effects.get(1).getRegistryName();
                if (firstId != null && secondId != null) {
                    String firstPath = firstId.m_135815_();
                    String secondPath = secondId.m_135815_();
                    if (firstPath.compareTo(secondPath) > 0) {
                        String tmp = firstPath;
                        firstPath = secondPath;
                        secondPath = tmp;
                    }
                    json.addProperty("model_id", "the_vault:trinket/greed/" + firstPath + "_" + secondPath);
                }
            }

            // vh_stats with effects array
            JsonArray effectsArray = new JsonArray();
            // Each effect becomes one array entry even without a registry name or config, so the
            // array length always equals the effect count.
            for (TrinketEffect<?> effect : effects) {
                JsonObject effectObj = new JsonObject();
                ResourceLocation effectId = effect.getRegistryName();
                if (effectId != null) {
                    effectObj.addProperty("effect_id", effectId.toString());
                }
                var cfg = effect.getTrinketConfig();
                if (cfg != null) {
                    effectObj.addProperty("name", cfg.getName());
                    effectObj.addProperty("effect_text", cfg.getEffectText());
                    // A missing color falls back to white. The mask keeps the low 24 bits, so
                    // 0xFF123456 prints as #123456.
                    int colorInt = cfg.getComponentColor() != null ? cfg.getComponentColor().m_131265_() : 0xFFFFFF;
                    effectObj.addProperty("color", String.format("#%06X", (0xFFFFFF & colorInt)));
                }
                effectsArray.add(effectObj);
            }

            // vh_stats is written even when there are no effects, as an object that holds an empty
            // array.
            JsonObject vhStats = new JsonObject();
            vhStats.add("effects", effectsArray);
            json.add("vh_stats", vhStats);

            // Combined name from effects
            if (!effects.isEmpty()) {
                StringBuilder nameBuilder = new StringBuilder();
                for (int i = 0; i < effects.size(); i++) {
                    var cfg = effects.get(i).getTrinketConfig();
                    if (cfg != null) {
                        // The separator goes between names already written, so an effect with
                        // no config adds none.
                        if (!nameBuilder.isEmpty()) {
                            nameBuilder.append(" / ");
                        }
                        nameBuilder.append(cfg.getName());
                    }
                }
                if (!nameBuilder.isEmpty()) {
                    json.addProperty("name", nameBuilder.toString());
                }
            }
        }

        // model_id comes from the charm's particle location string, and vault_god is present only
        // when a god is set.
        if (stack.m_41720_() instanceof VaultCharmItem) {
            int total = VaultUsesHelper.getUses(stack);
            int used = VaultUsesHelper.getUsedVaults(stack).size();
            json.addProperty("total_uses", total);
            json.addProperty("remaining_uses", Math.max(0, total - used));
            json.addProperty("type", "vault_charm");
            json.addProperty("model_id", VaultCharmItem.getParticleLoc(stack));
            json.addProperty("god_reputation", VaultCharmItem.getGodReputation(stack));
            VaultCharmItem.getGod(stack).ifPresent(god -> json.addProperty("vault_god", god.getName()));
        }

        // Crystal fields are collected in a local object and attached only at the end. A failure
        // anywhere in this try therefore adds no vh_stats, only error crystal_scan_failed,
        // although type and item_level may already be set if the failure comes after the read.
        if (stack.m_41720_() instanceof VaultCrystalItem) {
            try {
                CrystalData data = CrystalData.read(stack);
                json.addProperty("type", "vault_crystal");
                data.getProperties().getLevel().ifPresent(lvl -> json.addProperty("item_level", lvl));

                JsonObject vh_stats = new JsonObject();
                var props = data.getProperties();

                // Capacity and instability are alternatives. A property object of neither kind
                // adds neither key, and a capacity crystal without a value reports 0.
                if (props instanceof CapacityCrystalProperties cap) {
                    vh_stats.addProperty("capacity", cap.getCapacity().orElse(0));
                } else if (props instanceof InstabilityCrystalProperties inst) {
                    vh_stats.addProperty("instability", inst.getInstability());
                }

                // Objective and layout come from implementation class names with the suffix
                // removed, so a class named FooCrystalObjective yields Foo. Renaming those classes
                // changes the output.
                vh_stats.addProperty("objective", data.getObjective().getClass().getSimpleName().replace("CrystalObjective", ""));

                String layoutName = data.getLayout().getClass().getSimpleName().replace("CrystalLayout", "");
                // A layout class whose trimmed name is Null counts as no layout and is left out.
                if (!layoutName.equals("Null")) {
                    vh_stats.addProperty("layout", layoutName);
                }

                if (data.getTheme() != null) {
                    JsonObject themeObj = new JsonObject();
                    String themeId = "";
                    // The theme id is read by reflection from a declared field named id. If that
                    // fails, the theme's toString is used instead.
                    try {
                        Field idField = data.getTheme().getClass().getDeclaredField("id");
                        idField.setAccessible(true);
                        themeId = idField.get(data.getTheme()).toString();
                    } catch (Exception e) {
                        themeId = data.getTheme().toString();
                    }

                    // An empty id leaves the theme object empty, but it is still attached below.
                    // Name and series become Unknown when the registry has no key, series alone
                    // becomes Unknown when no augment lore exists, and both become Error when
                    // parsing or lookup throws.
                    if (!themeId.isEmpty()) {
                        themeObj.addProperty("id", themeId);
                        try {
                            ResourceLocation themeRes = ResourceLocation.parse(themeId);
                            ThemeKey key = VaultRegistry.THEME.getKey(themeRes);
                            if (key != null) {
                                themeObj.addProperty("name", key.getName());
                                String series = ModConfigs.THEME_AUGMENT_LORE.getAugmentLore(key.getId())
                                        .map(lore -> lore.displayName)
                                        .orElse("Unknown");
                                themeObj.addProperty("series", series);
                            } else {
                                themeObj.addProperty("name", "Unknown");
                                themeObj.addProperty("series", "Unknown");
                            }
                        } catch (Exception e) {
                            themeObj.addProperty("name", "Error");
                            themeObj.addProperty("series", "Error");
                        }
                    }
                    vh_stats.add("theme", themeObj);
                }

                // Only DefaultCrystalModifiers are listed, and other modifier containers add no
                // modifiers key. Empty stacks are skipped, so the array holds one entry, with its
                // size, per non-empty stack.
                if (data.getModifiers() instanceof DefaultCrystalModifiers cryMods) {
                    JsonArray modArray = new JsonArray();
                    for (VaultModifierStack modStack : cryMods.getList()) {
                        if (modStack.isEmpty()) continue;
                        JsonObject m = new JsonObject();
                        VaultModifier<?> modifier = modStack.getModifier();
                        m.addProperty("id", modifier.getId().toString());
                        m.addProperty("name", modifier.getDisplayName());
                        m.addProperty("size", modStack.getSize());
                        modArray.add(m);
                    }
                    vh_stats.add("modifiers", modArray);
                }

                // sigil is written only when the crystal reports one.
                if (data.hasSigil()) {
                    vh_stats.addProperty("sigil", data.getSigil());
                }

                json.add("vh_stats", vh_stats);
            } catch (Exception e) {
                json.addProperty("error", "crystal_scan_failed");
            }
        }

        // companion_data comes from scanCompanion, which puts an error key in its result instead
        // of throwing.
        if (stack.m_41720_() instanceof CompanionItem) {
            json.addProperty("type", "companion");
            json.add("companion_data", scanCompanion(stack));
        }

        // This branch returns at once, so a card deck never reaches the pouch, book or gear
        // branches below.
        if (stack.m_41720_() instanceof CardDeckItem) {
            json.addProperty("type", "card_deck");
            String deckId = CardDeckItem.getId(stack);

            // model_id is set only when the deck id exists and the configs are loaded. Before
            // that, the deck reports only its type.
            if (deckId != null && ModConfigs.isInitialized()) {
                ModConfigs.CARD_DECK.getModel(deckId).ifPresent(modelPath -> {
                    // Strip the #variant suffix from the model path
                    String cleanModel = modelPath.contains("#") ? modelPath.split("#")[0] : modelPath;
                    json.addProperty("model_id", cleanModel);
                });
            }
            return json;
        }

        if (stack.m_41720_() instanceof CoinPouchItem) {
            json.addProperty("type", "coin_pouch");
            JsonObject vhStats = new JsonObject();
            // The first four entries are read without a length check, in bronze, silver, gold,
            // platinum order. Greed is read only when a fifth entry exists and is 0 otherwise.
            ItemStack[] coins = CoinPouchItem.getContainedStacks(stack);
            vhStats.addProperty("bronze", coins[0].m_41613_());
            vhStats.addProperty("silver", coins[1].m_41613_());
            vhStats.addProperty("gold", coins[2].m_41613_());
            vhStats.addProperty("platinum", coins[3].m_41613_());
            vhStats.addProperty("greed", coins.length > 4 ? coins[4].m_41613_() : 0);
            json.add("vh_stats", vhStats);
        }

        if (stack.m_41720_() instanceof ItemShardPouch) {
            json.addProperty("type", "shard_pouch");
            JsonObject vhStats = new JsonObject();
            // The shard count comes from VaultBuild, not from the pouch class itself.
            vhStats.addProperty("shard_count", VaultBuild.shardPouchCount(stack));
            json.add("vh_stats", vhStats);
        }

        if (stack.m_41720_() instanceof AntiqueStampCollectorBook) {
            json.addProperty("type", "antique_book");
            JsonObject vhStats = new JsonObject();
            JsonArray collected = new JsonArray();
            AntiqueStampCollectorBook.StoredAntiques stored = AntiqueStampCollectorBook.getStoredAntiques(stack);
            // Every registered antique is checked against the book, and only those with a positive
            // count are listed, in registry iteration order. An antique without a config or info
            // is named Unknown Antique.
            AntiqueRegistry.getRegistry().forEach(antique -> {
                AntiqueStampCollectorBook.StoredAntiqueInfo info = stored.getInfo(antique);
                if (info.getCount() > 0) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", antique.getRegistryName().toString());
                    entry.addProperty("count", info.getCount());
                    var cfg = antique.getConfig();
                    if (cfg != null && cfg.getInfo() != null) {
                        entry.addProperty("name", cfg.getInfo().getName());
                    } else {
                        entry.addProperty("name", "Unknown Antique");
                    }
                    collected.add(entry);
                }
            });
            vhStats.add("collected_antiques", collected);
            json.add("vh_stats", vhStats);
        }

        // The gear branch sits in one try. A failure in the read, or in any step without its own
        // try, adds error parse_failed. Keys written before the failure stay, and vh_stats, which
        // is attached last, is missing.
        if (stack.m_41720_() instanceof VaultGearItem) {
            try {
                VaultGearData data = VaultGearData.read(stack);
                json.addProperty("type", "vh_gear");
                json.addProperty("rarity", data.getRarity().name());
                json.addProperty("item_level", data.getItemLevel());

                // The gear model attribute is written first so that the tool branch below can
                // replace it.
                data.getFirstValue(ModGearAttributes.GEAR_MODEL)
                    .ifPresent(modelRes -> json.addProperty("model_id", modelRes.toString()));

                // For tools, the model path is rebuilt from tool type and material: type pickaxe
                // and material x give the_vault:tool/pickaxe/x. Any failure keeps the gear model
                // id.
                if (stack.m_41720_() instanceof ToolItem) {
                    try {
                        ToolType toolType = ToolType.of(stack);
                        ToolMaterial toolMat = ToolItem.getMaterial(stack);
                        if (toolType != null && toolMat != null) {
                            json.addProperty("model_id", "the_vault:tool/" + toolType.getId() + "/" + toolMat.getId());
                        }
                    } catch (Exception e) {}
                }

                // Drip upgrade, and the name without its " +N" drip suffix, where the build has drip.
                JsonObject drip = VaultBuild.DRIP ? VaultBuild.Drip.of(stack) : null;
                // VaultBuild.DRIP guards the call, so Drip.of runs only on builds that have drip.
                // A null result leaves name and drip as they were.
                if (drip != null) {
                    json.add("drip", drip);
                    json.addProperty("name", VaultBuild.Drip.plainName(stack));
                }

                JsonObject is_state = new JsonObject();
                is_state.addProperty("is_corrupted", data.isCorrupted());
                is_state.addProperty("is_sealed", data.isSealed());
                is_state.addProperty("is_imbued", data.isImbued());

                // The two flags are gathered across implicits, prefixes and suffixes. Both loops
                // stop once both flags are true, since later modifiers can't change them.
                boolean hasGreater = false;
                boolean hasLegendaryAffix = false;

                for (VaultGearModifier.AffixType type : new VaultGearModifier.AffixType[]{
                        VaultGearModifier.AffixType.IMPLICIT,
                        VaultGearModifier.AffixType.PREFIX,
                        VaultGearModifier.AffixType.SUFFIX}) {
                    for (VaultGearModifier<?> mod : data.getModifiers(type)) {
                        if (!hasGreater && mod.hasCategory(VaultGearModifier.AffixCategory.GREATER)) {
                            hasGreater = true;
                        }
                        if (!hasLegendaryAffix && mod.hasCategory(VaultGearModifier.AffixCategory.LEGENDARY)) {
                            hasLegendaryAffix = true;
                        }
                        if (hasGreater && hasLegendaryAffix) break;
                    }
                    if (hasGreater && hasLegendaryAffix) break;
                }

                is_state.addProperty("is_greater", hasGreater);
                is_state.addProperty("is_legendary", hasLegendaryAffix);
                // Soulbound and living come from whether the attribute is present, not from affix
                // categories.
                is_state.addProperty("is_soulbound", data.hasAttribute(ModGearAttributes.SOULBOUND));
                is_state.addProperty("is_living", data.hasAttribute(ModGearAttributes.LIVING));
                json.add("is_state", is_state);

                JsonObject maintenance = new JsonObject();
                // Max durability sums every durability attribute value. Current durability comes
                // from the stack's own two values, so the two figures come from different sources.
                int maxDura = data.get(ModGearAttributes.DURABILITY, VaultGearAttributeTypeMerger.intSum());
                int currentDura = stack.m_41776_() - stack.m_41773_();
                maintenance.addProperty("current_durability", currentDura);
                maintenance.addProperty("max_durability", maxDura);

                // Repair slot counts are copied as stored, and no remaining count is derived.
                int totalRepairs = data.getRepairSlots();
                int usedRepairs = data.getUsedRepairSlots();
                maintenance.addProperty("total_repair_slots", totalRepairs);
                maintenance.addProperty("used_repair_slots", usedRepairs);
                json.add("maintenance", maintenance);

                JsonObject stats = new JsonObject();
                // Each affix group is serialized on its own and passes its type along, so the
                // readers and the implicit color fallback in scanModifiers can tell the groups
                // apart.
                stats.add("implicits", scanModifiers(data, data.getModifiers(VaultGearModifier.AffixType.IMPLICIT), VaultGearModifier.AffixType.IMPLICIT, stack));
                stats.add("prefixes", scanModifiers(data, data.getModifiers(VaultGearModifier.AffixType.PREFIX), VaultGearModifier.AffixType.PREFIX, stack));
                stats.add("suffixes", scanModifiers(data, data.getModifiers(VaultGearModifier.AffixType.SUFFIX), VaultGearModifier.AffixType.SUFFIX, stack));

                // The etching block has its own try, so an etching failure drops only the etching
                // key and keeps the rest of vh_stats.
                try {
                    data.getFirstValue(ModGearAttributes.ETCHING).ifPresent(etchingId -> {
                        var etchingEntry = ModConfigs.ETCHINGS.getEtchingConfig(etchingId);
                        // An etching id with no config entry adds nothing.
                        if (etchingEntry != null) {
                            JsonObject etchingObj = new JsonObject();
                            etchingObj.addProperty("id", etchingId.toString());
                            etchingObj.addProperty("name", etchingEntry.getName());
                            etchingObj.addProperty("color", etchingEntry.getColor());
                            etchingObj.addProperty("min_greed_tier", etchingEntry.getMinGreedTier());

                            // Format the description with the etching value and apply color tags
                            try {
                                // The formatted, color-tagged description gives both a plain
                                // string and per-part data through
                                // VaultHuntersHelper.scanComponent. If any step throws, only the
                                // raw description is kept and description_parts is absent.
                                Optional<?> etchingValue = EtchingHelper.getEtching(stack);
                                String rawDesc = etchingEntry.getDescription();
                                String formattedDesc = EtchingHelper.formatDescription(rawDesc, etchingValue);
                                MutableComponent coloredDesc = TextUtil.applyColorTags(formattedDesc);
                                etchingObj.addProperty("description", coloredDesc.getString());
                                etchingObj.add("description_parts", VaultHuntersHelper.scanComponent(coloredDesc));
                            } catch (Exception ex) {
                                etchingObj.addProperty("description", etchingEntry.getDescription());
                            }

                            // A config without an affix type is reported in the implicit slot. The
                            // enum name is lowercased, so PREFIX gives prefix.
                            String affixSlot = etchingEntry.getAffixType() != null
                                ? etchingEntry.getAffixType().name().toLowerCase() : "implicit";
                            etchingObj.addProperty("affix_slot", affixSlot);

                            JsonArray typeGroups = new JsonArray();
                            etchingEntry.getTypeGroups().forEach(typeGroups::add);
                            etchingObj.add("type_groups", typeGroups);

                            stats.add("etching", etchingObj);
                        }
                    });
                } catch (Exception e) {}

                json.add("vh_stats", stats);
            } catch (Exception e) {
                json.addProperty("error", "parse_failed");
            }
        }

        // A stack matching none of the branches comes back with only id and name.
        return json;
    }

    /**
     * Reads companion data entirely through reflection on CompanionItem's static methods, each
     * called with a null receiver and the stack. Fields are added in order, so if a lookup or call
     * throws, the fields written so far stay and an error key carries the exception message.
     */
    private static JsonObject scanCompanion(ItemStack stack) {
        JsonObject data = new JsonObject();
        try {
            Class<?> companionClass = Class.forName("iskallia.vault.item.CompanionItem");

            Method getPetName = companionClass.getMethod("getPetName", ItemStack.class);
            data.addProperty("companion_name", (String) getPetName.invoke(null, stack));

            Method getPetType = companionClass.getMethod("getPetType", ItemStack.class);
            data.addProperty("companion_type", (String) getPetType.invoke(null, stack));

            Method getLevel = companionClass.getMethod("getCompanionLevel", ItemStack.class);
            data.addProperty("level", (Integer) getLevel.invoke(null, stack));

            Method getXP = companionClass.getMethod("getCompanionXP", ItemStack.class);
            data.addProperty("current_xp", (Integer) getXP.invoke(null, stack));

            Method getHearts = companionClass.getMethod("getCompanionHearts", ItemStack.class);
            int hearts = (Integer) getHearts.invoke(null, stack);
            data.addProperty("hearts", hearts);
            // Zero or negative hearts mark the companion as retired, so hearts 0 gives is_retired
            // true.
            data.addProperty("is_retired", hearts <= 0);

            Method getOwnerName = companionClass.getMethod("getOwnerName", ItemStack.class);
            data.addProperty("owner_name", (String) getOwnerName.invoke(null, stack));

            Method getAllRelics = companionClass.getMethod("getAllRelics", ItemStack.class);
            Map<?, ?> relics = (Map<?, ?>) getAllRelics.invoke(null, stack);

            JsonArray relicsArray = new JsonArray();
            if (relics != null) {
                // Each map entry becomes one relic. Its value must expose getFirst and getSecond,
                // which are looked up on the value's runtime class. The first gives model_index
                // and the second must be a list of modifier ids.
                relics.forEach((slot, pairObj) -> {
                    JsonObject relicObj = new JsonObject();
                    relicObj.addProperty("slot", slot.toString());

                    try {
                        Method getFirst = pairObj.getClass().getMethod("getFirst");
                        Method getSecond = pairObj.getClass().getMethod("getSecond");

                        relicObj.addProperty("model_index", getFirst.invoke(pairObj).toString());

                        JsonArray modifiers = new JsonArray();
                        List<?> mods = (List<?>) getSecond.invoke(pairObj);
                        for (Object mod : mods) {
                            JsonObject modObj = new JsonObject();
                            String modIdStr = mod.toString();
                            modObj.addProperty("id", modIdStr);

                            // Each modifier string is parsed as a resource location and looked up
                            // in the modifier registry. A known modifier gets its display name,
                            // color, icon and a single display part. An unknown one falls back to
                            // its raw id in white. A parse or lookup exception sets only
                            // display_name.
                            try {
                                ResourceLocation res = ResourceLocation.m_135820_(modIdStr);
                                if (res == null) {
                                    // A null parse result skips the entry with continue, so it
                                    // never reaches the modifiers array.
                                    continue;
                                }
                                VaultModifier<?> vaultMod = VaultModifierRegistry.get(res);
                                if (vaultMod != null) {
                                    String name = vaultMod.getDisplayName();
                                    TextColor textColor = vaultMod.getDisplayTextColor();

                                    String hexColor = "#FFFFFF";
                                    if (textColor != null) {
                                        hexColor = String.format("#%06X", (0xFFFFFF & textColor.m_131265_()));
                                    }

                                    modObj.addProperty("display_name", name);
                                    modObj.addProperty("color", hexColor);

                                    // icon_path is the literal none when there is no icon, so
                                    // known modifiers always carry the key.
                                    Optional<ResourceLocation> iconOpt = vaultMod.getIcon();
                                    if (iconOpt.isPresent()) {
                                        modObj.addProperty("icon_path", iconOpt.get().toString());
                                    } else {
                                        modObj.addProperty("icon_path", "none");
                                    }

                                    JsonArray parts = new JsonArray();
                                    JsonObject part = new JsonObject();
                                    part.addProperty("text", name);
                                    part.addProperty("color", hexColor);
                                    parts.add(part);
                                    modObj.add("display_parts", parts);
                                } else {
                                    modObj.addProperty("display_name", modIdStr);
                                    modObj.addProperty("color", "#FFFFFF");
                                }
                            } catch (Exception ex) {
                                modObj.addProperty("display_name", modIdStr);
                            }

                            modifiers.add(modObj);
                        }
                        relicObj.add("modifiers", modifiers);
                    } catch (Exception ex) {
                        // relic is still added, without its modifiers
                    }
                    relicsArray.add(relicObj);
                });
            }
            data.add("relics", relicsArray);

        } catch (Exception e) {
            data.addProperty("error", "Reflection failed: " + e.getMessage());
        }
        return data;
    }

    /**
     * Serializes one affix group into an array with one object per modifier, in list order.
     * Display text is computed in two blocks: the first writes display, the second writes display
     * again along with color and display_parts. Because the second block writes last, a failure
     * there sets display to Unknown Stat even when the first block succeeded.
     */
    private static JsonArray scanModifiers(VaultGearData data, List<VaultGearModifier<?>> modifiers, VaultGearModifier.AffixType type, ItemStack stack) {
        JsonArray array = new JsonArray();
        for (VaultGearModifier<?> mod : modifiers) {
            JsonObject m = new JsonObject();
            // A modifier without an identifier leaves out the key.
            if (mod.getModifierIdentifier() != null) {
                m.addProperty("identifier", mod.getModifierIdentifier().toString());
            }

            // Plain display string
            try {
                VaultGearModifierReader<?> reader = mod.getAttribute().getReader();
                String displayText = "";
                // If the reader's rich display throws, its serialized form is used. If getting the
                // reader itself fails, display becomes Unknown Stat.
                try {
                    Component comp = reader.getDisplay(mod, data, type, stack, false);
                    if (comp != null) {
                        displayText = comp.getString();
                    }
                } catch (Exception e) {
                    displayText = reader.serializeDisplay(mod, type).toString();
                }
                m.addProperty("display", displayText);
            } catch (Exception e) {
                m.addProperty("display", "Unknown Stat");
            }

            // Each flag is a direct category check on this modifier alone, and is_sealed is taken
            // from the CORRUPTED category.
            m.addProperty("tier", mod.getRolledTier());
            m.addProperty("is_legendary", mod.hasCategory(VaultGearModifier.AffixCategory.LEGENDARY));
            m.addProperty("is_sealed", mod.hasCategory(VaultGearModifier.AffixCategory.CORRUPTED));
            m.addProperty("is_greater", mod.hasCategory(VaultGearModifier.AffixCategory.GREATER));
            m.addProperty("is_imbued", mod.hasCategory(VaultGearModifier.AffixCategory.IMBUED));
            m.addProperty("is_crafted", mod.hasCategory(VaultGearModifier.AffixCategory.CRAFTED));
            m.addProperty("is_frozen", mod.hasCategory(VaultGearModifier.AffixCategory.FROZEN));

            // Rich display_parts + color
            try {
                VaultGearModifierReader<?> reader = mod.getAttribute().getReader();
                String displayText = "";
                Component comp = null;
                try {
                    comp = reader.getDisplay(mod, data, type, stack, false);
                    if (comp != null) {
                        displayText = comp.getString();
                    }
                } catch (Exception e) {
                    displayText = reader.serializeDisplay(mod, type).toString();
                }

                m.addProperty("display", displayText);

                // Color from the component style, else from category/type
                int colorInt = 0xFFFFFF; // Default White
                // The style color wins whenever it is present, even on legendary modifiers. The
                // category fallbacks apply only when the display failed or carries no color.
                if (comp != null && comp.m_7383_().m_131135_() != null) {
                    colorInt = comp.m_7383_().m_131135_().m_131265_();
                } else if (mod.hasCategory(VaultGearModifier.AffixCategory.LEGENDARY)) {
                    // Colors are masked to 24 bits before printing, so this constant prints as
                    // #ED7B24 and its top byte is dropped.
                    colorInt = 0xFFED7B24; // orange
                } else if (mod.hasCategory(VaultGearModifier.AffixCategory.CORRUPTED)) {
                    colorInt = 0x9B51FF; // purple
                } else if (type == VaultGearModifier.AffixType.IMPLICIT) {
                    colorInt = 0x48BAF8; // light blue
                }
                m.addProperty("color", String.format("#%06X", (0xFFFFFF & colorInt)));

                // Split the display into parts with per-part colors
                if (comp != null && !comp.m_7360_().isEmpty()) {
                    JsonArray parts = new JsonArray();

                    JsonObject mainPart = new JsonObject();
                    mainPart.addProperty("text", comp.m_6111_().toString());
                    mainPart.addProperty("color", String.format("#%06X", (0xFFFFFF & colorInt)));
                    parts.add(mainPart);

                    for (Component sibling : comp.m_7360_()) {
                        JsonObject sibPart = new JsonObject();
                        sibPart.addProperty("text", sibling.getString());
                        int sColor = sibling.m_7383_().m_131135_() != null
                            ? sibling.m_7383_().m_131135_().m_131265_() : colorInt;
                        sibPart.addProperty("color", String.format("#%06X", (0xFFFFFF & sColor)));
                        parts.add(sibPart);
                    }
                    m.add("display_parts", parts);
                }

            } catch (Exception e) {
                // Also reached when the reader lookup throws, and color then falls back to white.
                m.addProperty("display", "Unknown Stat");
                m.addProperty("color", "#FFFFFF");
            }

            // Every modifier yields an entry, even when all display steps failed.
            array.add(m);
        }
        return array;
    }
}
