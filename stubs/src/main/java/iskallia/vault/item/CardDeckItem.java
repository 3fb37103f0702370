// Stand-in for the_vault's CardDeckItem: a deck read from the stack's tag:
// {deckId, bakedGreedTier, sockets, slots: [{x, y, groups, card}], modifiers: [{kind, id, name,
// model, value, tierIncrease, resourcesNeeded}]}, a card being {tier, colors, groups, model, name,
// entries: [{kind: gear|greed|task, attribute, values | text, percent | loot, task, count,
// scaler: {filters: [{tier, colors, neighbors}]}}]}.
package iskallia.vault.item;

import iskallia.vault.core.card.Card;
import iskallia.vault.core.card.CardDeck;
import iskallia.vault.core.card.CardEntry;
import iskallia.vault.core.card.CardPos;
import iskallia.vault.core.card.CardScaler;
import iskallia.vault.core.card.modifier.card.CardModifier;
import iskallia.vault.core.card.modifier.card.GreedCardModifier;
import iskallia.vault.core.card.modifier.card.TaskLootCardModifier;
import iskallia.vault.core.card.modifier.deck.BountyDeckModifier;
import iskallia.vault.core.card.modifier.deck.DeckModifier;
import iskallia.vault.core.card.modifier.deck.NonFoilEfficiencyDeckModifier;
import iskallia.vault.core.card.modifier.deck.StatEfficiencyDeckModifier;
import iskallia.vault.gear.attribute.VaultGearAttributeRegistry;
import iskallia.vault.gear.data.VaultGearData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CardDeckItem extends Item {
    public static String getId(ItemStack stack) {
        String id = ItemTags.of(stack).m_128461_("deckId");
        return id.isEmpty() ? null : id;
    }

    public static int getBakedGreedTier(ItemStack stack) {
        return ItemTags.of(stack).m_128451_("bakedGreedTier");
    }

    public static Optional<CardDeck> getCardDeck(ItemStack stack) {
        CompoundTag tag = ItemTags.of(stack);
        if (!tag.m_128441_("slots")) return Optional.empty();
        Map<CardPos, Card> cards = new LinkedHashMap<>();
        for (CompoundTag slot : compounds(tag, "slots")) {
            CardPos pos = new CardPos(slot.m_128451_("x"), slot.m_128451_("y"), new LinkedHashSet<>(ItemTags.strings(slot, "groups")));
            cards.put(pos, slot.m_128441_("card") ? card(slot.m_128469_("card")) : null);
        }
        List<DeckModifier<?>> modifiers = new ArrayList<>();
        for (CompoundTag m : compounds(tag, "modifiers")) {
            String id = m.m_128461_("id"), name = m.m_128461_("name"), model = m.m_128461_("model");
            modifiers.add(switch (m.m_128461_("kind")) {
                case "stat_efficiency" -> new StatEfficiencyDeckModifier(id, name, model, m.getFloat("value"));
                case "non_foil_efficiency" -> new NonFoilEfficiencyDeckModifier(id, name, model, m.getFloat("value"));
                case "bounty" -> new BountyDeckModifier(id, name, model, m.getFloat("tierIncrease"), m.m_128451_("resourcesNeeded"));
                default -> new DeckModifier<>(id, name, model, m.getFloat("value"));
            });
        }
        return Optional.of(new CardDeck(tag.m_128451_("sockets"), cards, modifiers));
    }

    private static Card card(CompoundTag tag) {
        List<CardEntry> entries = new ArrayList<>();
        for (CompoundTag e : compounds(tag, "entries")) {
            CardModifier modifier = switch (e.m_128461_("kind")) {
                case "greed" -> new GreedCardModifier(e.m_128461_("text"), e.getFloat("percent"));
                case "task" -> new TaskLootCardModifier(e.m_128461_("loot"), e.m_128461_("task"), e.m_128451_("count"));
                default -> new CardModifier(VaultGearAttributeRegistry.getAttribute(new ResourceLocation(e.m_128461_("attribute"))),
                        e.get("values") instanceof ListTag values ? values(values) : List.of());
            };
            entries.add(new CardEntry(modifier, e.m_128441_("scaler") ? scaler(e.m_128469_("scaler")) : null));
        }
        return new Card(tag.m_128451_("tier"), ItemTags.strings(tag, "colors").stream().map(Card.Color::valueOf).toList(),
                new LinkedHashSet<>(ItemTags.strings(tag, "groups")), tag.m_128461_("model"), tag.m_128461_("name"), entries);
    }

    private static CardScaler scaler(CompoundTag tag) {
        Map<Integer, List<CardScaler.Filter>> filters = new LinkedHashMap<>();
        for (CompoundTag f : compounds(tag, "filters")) {
            filters.computeIfAbsent(f.m_128451_("tier"), t -> new ArrayList<>()).add(new CardScaler.Filter(
                    set(ItemTags.strings(f, "colors"), Card.Color::valueOf), set(ItemTags.strings(f, "neighbors"), CardScaler.Neighbor::valueOf)));
        }
        return new CardScaler(filters);
    }

    private static <T> Set<T> set(List<String> names, Function<String, T> parse) {
        Set<T> out = new LinkedHashSet<>();
        names.forEach(name -> out.add(parse.apply(name)));
        return out;
    }

    private static List<Object> values(ListTag list) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(VaultGearData.readValue(list.get(i)));
        return out;
    }

    private static List<CompoundTag> compounds(CompoundTag tag, String key) {
        ListTag list = tag.m_128437_(key, Tag.COMPOUND);
        List<CompoundTag> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.m_128728_(i));
        return out;
    }
}
