/*
 * Reads a player's per-world companion save file and turns it into a JSON summary for other code
 * to use. The save is an NBT file at `data/<subdir>/<player uuid>.dat` under the world root, and
 * the two public subdirectory constants name the folders callers pass in. Each companion entry is
 * converted by `CompanionScanner`. Party members, the leader and the selected entry are copied as
 * strings. The player overload only looks up the server and UUID, then delegates. A missing
 * player, server or file, or any failure, gives null rather than a partial object.
 */
package hu.sellalix.codex.logic;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hu.sellalix.codex.util.CompanionScanner;
import hu.sellalix.codex.util.Logger;

import java.io.File;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public final class CompanionDataCollector {

    private CompanionDataCollector() {}

    /**
     * Callers pass these as `saveSubdir`. For example, `companion_codex` resolves to
     * `data/companion_codex/<uuid>.dat`.
     */
    public static final String COMPANION_CODEX_SUBDIR = "companion_codex";
    public static final String STREAMER_CODEX_SUBDIR  = "streamer_codex";

    private static final String KEY_COMPANIONS = "Companions";
    private static final String KEY_PARTY      = "Party";
    private static final String KEY_MEMBERS    = "Members";
    private static final String KEY_LEADER     = "Leader";
    private static final String KEY_SELECTED   = "Selected";

    public static JsonObject collect(ServerPlayer player, String saveSubdir) {
        if (player == null) return null;
        MinecraftServer server = player.m_20194_();
        if (server == null) return null;
        return collect(server, player.m_142081_(), saveSubdir);
    }

    public static JsonObject collect(MinecraftServer server, UUID playerUUID, String saveSubdir) {
        try {
            File worldRoot = server.m_129843_(LevelResource.f_78182_).toFile();
            File dataDir   = new File(worldRoot, "data/" + saveSubdir);
            File save      = new File(dataDir, playerUUID.toString() + ".dat");

            // A missing file returns null, not an empty object, so callers can tell that there is
            // no save from a save that has no companions.
            if (!save.exists()) {
                return null;
            }

            CompoundTag root = NbtIo.m_128937_(save);
            if (root == null) return null;

            JsonObject out = new JsonObject();
            out.addProperty("present", true);

            out.addProperty("owner_uuid", playerUUID.toString());

            // NBT tag type ids: 8 = string, 9 = list, 10 = compound
            JsonArray companions = new JsonArray();
            // The field is checked as a list (type 9) and then read as a list of compounds (type
            // 10). Entries the scanner returns as null or empty are dropped, so with three entries
            // and one empty result, `count` is 2.
            if (root.m_128425_(KEY_COMPANIONS, 9)) {
                ListTag list = root.m_128437_(KEY_COMPANIONS, 10);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag ctag = list.m_128728_(i);

                    JsonObject companion = CompanionScanner.scanStackTag(ctag);
                    if (companion != null && companion.size() > 0) {
                        companions.add(companion);
                    }
                }
            }
            out.add("companions", companions);
            out.addProperty("count", companions.size());

            if (root.m_128425_(KEY_PARTY, 10)) {
                CompoundTag party = root.m_128469_(KEY_PARTY);
                JsonObject partyJson = new JsonObject();

                JsonArray members = new JsonArray();
                // Members are read as strings (type 8), and null or empty strings are skipped.
                if (party.m_128425_(KEY_MEMBERS, 9)) {
                    ListTag mlist = party.m_128437_(KEY_MEMBERS, 8);
                    for (int i = 0; i < mlist.size(); i++) {
                        String s = mlist.m_128778_(i);
                        if (s != null && !s.isEmpty()) members.add(s);
                    }
                }
                partyJson.add("members", members);

                if (party.m_128403_(KEY_LEADER)) {
                    partyJson.addProperty("leader", party.m_128342_(KEY_LEADER).toString());
                }
                if (party.m_128403_(KEY_SELECTED)) {
                    partyJson.addProperty("selected", party.m_128342_(KEY_SELECTED).toString());
                }

                // The party is left out when it has no members, even if a leader or selected entry
                // is present.
                if (members.size() > 0) {
                    out.add("party", partyJson);
                }
            }
            return out;
        } catch (Throwable t) {
            Logger.warn("Companion data collect failed for {} / {}: {}", playerUUID, saveSubdir, t.toString());
            return null;
        }
    }
}
