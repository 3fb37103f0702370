/*
 * Writes two compressed NBT companion saves for Alice into the world folder, one under
 * companion_codex and one under streamer_codex, then starts a server on that folder and checks the
 * JSON uploaded for Alice and for Bob, who has no save. Host.api empties the world, config and
 * uploads folders and writes the config, so the saves must be written after it and before
 * Host.started, which starts the server on the folder as left and waits for the version check. The
 * assertions pin how NBT keys map to payload fields, including defaults, ordering and the fallback
 * for unknown ids.
 */
package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** J11's companions and stream_companions, from the host's companion saves in the world folder. */
class CompanionsTest {

    /**
     * One fixed UUID, so the same value can be matched as companion_uuid and as the party leader.
     */
    private static final UUID REX = UUID.fromString("00000000-0000-0000-0000-00000000000a");

    /**
     * Each file is named by the id StandInServer.profile gives the player, which is the same id
     * Host uses for upload files, so the server can find the save when that player syncs.
     */
    private static void save(String folder, String player, CompoundTag root) throws Exception {
        Path dir = Paths.get("world", "data", folder);
        Files.createDirectories(dir);
        NbtIo.writeCompressed(root, dir.resolve(StandInServer.profile(player).getId() + ".dat").toFile());
    }

    private static ListTag strings(String... values) {
        ListTag list = new ListTag();
        for (String value : values) list.add(value);
        return list;
    }

    @Test
    void companionSavesGoIntoThePayload() throws Exception {
        // Must run before the saves are written, because it empties the world folder they go into.
        Host.api(30, true, false);
        // Relic slots "10" and "2" are string keys so the test can tell numeric order from text
        // order, where "10" would sort first; trail slots 0 and 1 and colour slots 0 and 2 overlap
        // only at slot 0.
        CompoundTag rex = new CompoundTag().putUUID("CompanionUUID", REX).put("PetName", "Rex").put("PetType", "wolf")
                .put("OwnerName", "Alice").put("level", 7).put("hearts", 3).put("active", (byte) 1)
                .put("temporal", "the_vault:fast").put("LotusExtraTemporals", strings("the_vault:fast", "the_vault:gilded"))
                .put("relics", new CompoundTag()
                        .put("10", new CompoundTag().put("model", 2).put("modifiers", strings("the_vault:gilded", "the_vault:bogus")))
                        .put("2", new CompoundTag().put("model", 1).put("modifiers", new ListTag())))
                .put("cosmeticTrailTypes", new CompoundTag().put("0", 1).put("1", 9))
                .put("cosmeticColours", new CompoundTag().put("0", 0xFF0000).put("2", -1));
        ListTag companions = new ListTag();
        companions.add(new CompoundTag().put("id", "the_vault:companion").put("tag", rex));
        // A bare companion tag with hearts 0 and no level; the test expects it marked retired and
        // given level 1.
        companions.add(new CompoundTag().put("PetName", "Old").put("hearts", 0));
        // The blank name between two real members is expected to be dropped from the party's
        // members list.
        save("companion_codex", "Alice", new CompoundTag().put("Companions", companions).put("Party",
                new CompoundTag().put("Members", strings("Rex", "", "Old")).putUUID("Leader", REX)));
        ListTag streamed = new ListTag();
        streamed.add(new CompoundTag().put("PetName", "Chat").put("hearts", 5));
        // A separate save that ends up in stream_companions, not companions.
        save("streamer_codex", "Alice", new CompoundTag().put("Companions", streamed));

        Host host = Host.started();
        // Bob joins but has no save files, which the last assertion relies on.
        JsonObject payload = host.run("join Alice", "join Bob", "codex sync").awaitUpload("Alice");
        JsonObject saved = payload.getAsJsonObject("companions");
        assertEquals(2, saved.get("count").getAsInt());
        assertEquals("{\"members\":[\"Rex\",\"Old\"],\"leader\":\"" + REX + "\"}", saved.get("party").toString());
        JsonObject first = saved.getAsJsonArray("companions").get(0).getAsJsonObject();
        assertEquals(REX.toString(), first.get("companion_uuid").getAsString());
        assertEquals("the_vault:companion", first.get("item_id").getAsString());
        assertFalse(first.get("is_retired").getAsBoolean());
        JsonArray temporals = first.getAsJsonArray("temporals");
        assertEquals("Fast", temporals.get(0).getAsJsonObject().get("display_name").getAsString());
        // "the_vault:fast" is both the main temporal and in the extra list, so it counts 2, while
        // gilded, only in the extras, counts 1.
        assertEquals(2, temporals.get(0).getAsJsonObject().get("count").getAsInt(), "main plus one extra");
        assertEquals(1, temporals.get(1).getAsJsonObject().get("count").getAsInt());
        JsonArray relics = first.getAsJsonArray("relics");
        // Relics come out in numeric slot order, so slot 2 precedes slot 10.
        assertEquals("2", relics.get(0).getAsJsonObject().get("slot").getAsString(), "numeric slot order");
        JsonArray modifiers = relics.get(1).getAsJsonObject().getAsJsonArray("modifiers");
        assertEquals("#FFD700", modifiers.get(0).getAsJsonObject().get("color").getAsString());
        // An id with no known modifier keeps its id as display name, gets white as colour and
        // "none" as icon path.
        assertEquals("{\"id\":\"the_vault:bogus\",\"display_name\":\"the_vault:bogus\",\"color\":\"#FFFFFF\",\"icon_path\":\"none\"}",
                modifiers.get(1).toString());
        // Slot 0 has both a trail and a colour; slot 1 has ordinal 9 with no known name and no
        // colour; slot 2 has only colour -1, which yields trail name "None" and no colour_hex.
        assertEquals("[{\"slot\":0,\"trail_ordinal\":1,\"trail_name\":\"Star\",\"colour_hex\":\"#FF0000\"},"
                + "{\"slot\":1,\"trail_ordinal\":9,\"trail_name\":\"Unknown\"},{\"slot\":2,\"trail_name\":\"None\"}]",
                first.get("trails").toString());
        JsonObject old = saved.getAsJsonArray("companions").get(1).getAsJsonObject();
        assertTrue(old.get("is_retired").getAsBoolean());
        assertEquals(1, old.get("level").getAsInt(), "no level saved");
        assertEquals("Chat", payload.getAsJsonObject("stream_companions").getAsJsonArray("companions").get(0)
                .getAsJsonObject().get("companion_name").getAsString());

        JsonObject bob = host.awaitUpload("Bob");
        // With no save, neither section is present rather than present and empty.
        assertFalse(bob.has("companions") || bob.has("stream_companions"), "no save");
    }
}
