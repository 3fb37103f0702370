/*
 * Copies Alice's items from the test resource /players/Alice.json into the players folder, starts
 * one server for the whole class, and has Alice join so her equipment and curio slots are filled
 * from that file. One test syncs and checks the uploaded equipment and curios sections; the others
 * read stacks from the live player, through Curios or her equipment slots, and call
 * GearScanner.scanStack or VaultHuntersHelper.getCardDeckJson directly to pin trinket model
 * naming, card value arithmetic, deck summaries, socket text and drip lines. All tests share one
 * server and one player, so a test that changed her items would affect the others.
 */
package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hu.sellalix.codex.util.GearScanner;
import hu.sellalix.codex.util.VaultHuntersHelper;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** J11's equipment and curios: each item scanned by its kind, card decks with their contents. */
class ItemsTest {

    /**
     * Set once in join and read by every test; JUnit runs the tests in no fixed order, so each
     * must only read Alice's state.
     */
    private static Host host;

    /** Alice joins with the items of players/Alice.json (test data) in her slots. */
    @BeforeAll
    static void join() throws Exception {
        // Must come before the copy, because it deletes the players folder.
        Host.api(30, true, false);
        Files.createDirectories(Paths.get("players"));
        // getResourceAsStream gives null when the resource is absent, and the copy then fails, so
        // the test resource must be on the class path.
        try (InputStream file = ItemsTest.class.getResourceAsStream("/players/Alice.json")) {
            Files.copy(file, Paths.get("players", "Alice.json"), StandardCopyOption.REPLACE_EXISTING);
        }
        // The join reads players/Alice.json, so the file has to be in place before this line.
        host = Host.started().run("join Alice");
    }

    /**
     * Collects every stack of one curio slot type, empty ones included, keeping slot order; if
     * Alice has no Curios handler the list stays empty, and the slot name must be one her handler
     * defines.
     */
    private static List<ItemStack> curios(String slot) {
        List<ItemStack> stacks = new ArrayList<>();
        CuriosApi.getCuriosHelper().getCuriosHandler(host.player("Alice")).ifPresent(handler -> {
            var handlerStacks = handler.getCurios().get(slot).getStacks();
            for (int i = 0; i < handlerStacks.getSlots(); i++) stacks.add(handlerStacks.getStackInSlot(i));
        });
        return stacks;
    }

    /**
     * The deck is the first stack of the "deck" curio slot; the deck tests parse it afresh each
     * time.
     */
    private static JsonObject deck() {
        return VaultHuntersHelper.getCardDeckJson(curios("deck").get(0));
    }

    @Test
    void equipmentAndCuriosInThePayload() throws Exception {
        // Curio entries in the payload are keyed by slot type and index, such as charm_0 or
        // belt_3.
        JsonObject payload = host.run("codex sync Alice").awaitUpload("Alice");
        JsonObject sword = payload.getAsJsonObject("equipment").getAsJsonObject("mainhand");
        assertEquals(List.of("vh_gear", "EPIC", "the_vault:sword/sword_7"), List.of(sword.get("type").getAsString(),
                sword.get("rarity").getAsString(), sword.get("model_id").getAsString()));
        assertEquals("{\"current_durability\":1400,\"max_durability\":1500,\"total_repair_slots\":3,\"used_repair_slots\":1}",
                sword.get("maintenance").toString());
        JsonObject state = sword.getAsJsonObject("is_state");
        assertTrue(state.get("is_greater").getAsBoolean() && state.get("is_legendary").getAsBoolean() && state.get("is_soulbound").getAsBoolean());
        JsonObject stats = sword.getAsJsonObject("vh_stats");
        assertEquals("+8% Damage Increase", stats.getAsJsonArray("prefixes").get(0).getAsJsonObject().get("display").getAsString());
        // The first suffix is in the corrupted category, which the scan reports as sealed.
        assertTrue(stats.getAsJsonArray("suffixes").get(0).getAsJsonObject().get("is_sealed").getAsBoolean(), "corrupted category");
        assertEquals("Heals 15% of damage dealt", stats.getAsJsonObject("etching").get("description").getAsString());
        assertEquals("the_vault:tool/pickaxe/diamond",
                payload.getAsJsonObject("equipment").getAsJsonObject("offhand").get("model_id").getAsString());
        // An ordinary item gets only its id and name, with none of the gear fields.
        assertEquals("{\"id\":\"minecraft:leather_boots\",\"name\":\"Old Boots\"}",
                payload.getAsJsonObject("equipment").get("feet").toString());

        JsonObject curios = payload.getAsJsonObject("curios");
        // Three uses with five used gives 0 remaining, not -2.
        assertEquals(0, curios.getAsJsonObject("charm_0").get("remaining_uses").getAsInt(), "3 uses, 5 used");
        assertEquals("the_vault:gear/pendants/pendant", curios.getAsJsonObject("necklace_0").get("model_id").getAsString());
        // An unidentified necklace carries no use counts at all.
        assertFalse(curios.getAsJsonObject("necklace_1").has("total_uses"), "not identified");
        assertEquals("Wings", curios.getAsJsonObject("trinket_0").get("name").getAsString());
        assertEquals("Idona", curios.getAsJsonObject("god_charm_0").get("vault_god").getAsString());
        JsonObject crystal = curios.getAsJsonObject("belt_0").getAsJsonObject("vh_stats");
        assertEquals("{\"id\":\"the_vault:classic_vault_cave\",\"name\":\"Cave\",\"series\":\"Classic\"}", crystal.get("theme").toString());
        assertEquals(List.of("Boss", "Classic", "chaos"), List.of(crystal.get("objective").getAsString(),
                crystal.get("layout").getAsString(), crystal.get("sigil").getAsString()));
        // A crystal whose layout is null simply has no layout key.
        assertFalse(curios.getAsJsonObject("belt_1").getAsJsonObject("vh_stats").has("layout"), "the null layout");
        assertEquals("{\"bronze\":5,\"silver\":4,\"gold\":3,\"platinum\":2,\"greed\":1}",
                curios.getAsJsonObject("belt_2").get("vh_stats").toString());
        assertEquals(250, curios.getAsJsonObject("belt_3").getAsJsonObject("vh_stats").get("shard_count").getAsInt());
        assertEquals(2, curios.getAsJsonObject("belt_4").getAsJsonObject("vh_stats").getAsJsonArray("collected_antiques").size());
        JsonObject pet = curios.getAsJsonObject("pet_0").getAsJsonObject("companion_data");
        assertTrue(pet.get("is_retired").getAsBoolean());
        JsonArray relicModifiers = pet.getAsJsonArray("relics").get(0).getAsJsonObject().getAsJsonArray("modifiers");
        assertEquals("Gilded", relicModifiers.get(0).getAsJsonObject().get("display_name").getAsString());
        assertEquals("the_vault:no_such_modifier", relicModifiers.get(1).getAsJsonObject().get("display_name").getAsString());
        JsonObject deck = curios.getAsJsonObject("deck_0");
        // The model id is read without its "#variant" suffix.
        assertEquals("the_vault:card_deck/arcane", deck.get("model_id").getAsString(), "the #variant stripped");
        assertEquals(6, deck.getAsJsonObject("deck_contents").getAsJsonArray("cards").size());
    }

    @Test
    void greedTrinketModelAndCombinedName() {
        List<ItemStack> trinkets = curios("trinket");
        // The second trinket has two greed effects: the model path joins their paths in sorted
        // order, with haste before hoarding, while the name lists them in effect order, giving
        // "Hoarding / Haste".
        JsonObject two = GearScanner.scanStack(trinkets.get(1));
        assertEquals("the_vault:trinket/greed/greed_haste_greed_hoarding", two.get("model_id").getAsString(), "paths sorted");
        assertEquals("Hoarding / Haste", two.get("name").getAsString(), "in effect order");
        assertEquals("the_vault:trinket/greed/gilded", GearScanner.scanStack(trinkets.get(2)).get("model_id").getAsString());
    }

    @Test
    void cardValuesWithScalerAndBothMultipliers() {
        JsonArray cards = deck().getAsJsonArray("cards");
        JsonObject red = cards.get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject()
                .getAsJsonArray("base_stats").get(0).getAsJsonObject();
        // Tier 2 with base value 3 gives a scaled value of 6; the current value is that times
        // 1.153, which the message puts down to one blue neighbour and one blue diagonal.
        assertEquals(List.of(2.0F, 6.0F, 6.0F * 1.153F), List.of(red.get("scaler_frequency").getAsFloat(),
                red.get("value_scaled").getAsFloat(), red.get("value_current").getAsFloat()), "tier 2 value 3, a blue neighbour and a blue diagonal");
        JsonObject greed = cards.get(1).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject()
                .getAsJsonArray("base_stats").get(0).getAsJsonObject();
        // The greed card carries its tier 2 multiplier of 1.2, so its current value is 0.05 ×
        // 1.153 × 1.2, about 0.0692.
        assertEquals(1.2F, greed.get("greed_multiplier").getAsFloat(), 1e-6, "baked greed tier 2");
        assertEquals(0.05F * 1.153F * 1.2F, greed.get("value_current").getAsFloat(), 1e-6);
        // The sixth card slot is empty and is reported with an empty flag rather than left out.
        assertTrue(cards.get(5).getAsJsonObject().get("empty").getAsBoolean());
    }

    @Test
    void deckSummarySumsAndReducesTasks() {
        List<String> lines = deck().getAsJsonArray("global_stats_summary").asList().stream()
                .map(l -> l.getAsJsonObject().get("display_text").getAsString()).toList();
        // Equal stats across cards are summed: 7 + 6 = 13 damage, 0.0692 + 0.1153 = 0.1845 shown
        // as 18.45%, Dash levels 1 + 2 = 3, and a kill task of 20 lowered by 25% to 15.
        assertEquals(List.of("+13 Attack Damage", "+18.45% Item Quantity", "+3 to level of Dash",
                "+1 Wooden Chest per 15 Zombies killed"), lines, "7 + 6 rounded, 0.0692 + 0.1153, 1 + 2 levels, 20 less 25%");
    }

    @Test
    void socketSignsAndBountyText() {
        List<String> values = deck().getAsJsonArray("sockets").asList().stream()
                .map(s -> s.getAsJsonObject().get("value").getAsString()).toList();
        // Positive socket values get a "+" sign and negative ones keep their "-"; the bounty
        // socket is written out as text.
        assertEquals(List.of("+15.3%", "-25%", "-10%", "+2 Crate Tier per 3 Resource Cards"), values);
    }

    @Test
    void dripEffectLine() {
        JsonObject sword = GearScanner.scanStack(host.player("Alice").m_6844_(EquipmentSlot.MAINHAND));
        // The sword's "+3" drip level is reported as level 3 and peeled off the name, leaving
        // "Sword".
        assertEquals("{\"level\":3,\"held\":true,\"effect\":\"15% more damage while held\"}", sword.get("drip").toString());
        assertEquals("Sword", sword.get("name").getAsString(), "the +3 peeled off");
        JsonObject helmet = GearScanner.scanStack(host.player("Alice").m_6844_(EquipmentSlot.HEAD));
        // The helmet's drip is worn rather than held, so its effect reads as damage taken while
        // worn.
        assertEquals("6% less damage taken while worn", helmet.getAsJsonObject("drip").get("effect").getAsString());
    }
}
