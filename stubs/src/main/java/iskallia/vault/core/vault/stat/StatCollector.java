// Stand-in for the_vault's StatCollector: one participant's stats in a vault.
package iskallia.vault.core.vault.stat;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.influence.VaultGod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class StatCollector extends DataObject<StatCollector> {
    public enum Completion { COMPLETED, BAILED, FAILED }

    public enum DungeonType { TREASURE, PUZZLE, MOB, ORE }

    public static final FieldKey<Completion> COMPLETION = FieldKey.of("completion");
    public static final FieldKey<Integer> SOUL_SHARDS_COLLECTED = FieldKey.of("soul_shards_collected");
    public static final FieldKey<Integer> GOLD_SPENT = FieldKey.of("gold_spent");
    public static final FieldKey<Integer> PHOENIX_GEAR_USES = FieldKey.of("phoenix_gear_uses");
    public static final FieldKey<Integer> TREASURE_ROOMS_OPENED = FieldKey.of("treasure_rooms_opened");
    public static final FieldKey<Integer> VENDOORS_OPENED = FieldKey.of("vendoors_opened");
    public static final FieldKey<Integer> USED_PYLONS = FieldKey.of("used_pylons");
    public static final FieldKey<Integer> BROKEN_PYLONS = FieldKey.of("broken_pylons");
    public static final FieldKey<Integer> DUNGEON_ALTARS_FOUND = FieldKey.of("dungeon_altars_found");
    public static final FieldKey<Integer> GOD_ALTAR_COMPLETIONS = FieldKey.of("god_altar_completions");
    public static final FieldKey<Integer> GOD_ALTAR_FAILS = FieldKey.of("god_altar_fails");
    public static final FieldKey<Map<VaultGod, Integer>> GOD_ALTAR_REPUTATION = FieldKey.of("god_altar_reputation");
    public static final FieldKey<ChestStat.List> CHESTS = FieldKey.of("chests");
    public static final FieldKey<BarrelStats.List> BARRELS = FieldKey.of("barrels");

    public int experience;
    public float expMultiplier = 1.0F;
    public final Map<String, Map<DungeonType, Integer>> dungeonsOpened = new LinkedHashMap<>();
    public final Map<ResourceLocation, Float> damageDealt = new LinkedHashMap<>();
    public final Map<ResourceLocation, Float> damageReceived = new LinkedHashMap<>();
    public final Map<ResourceLocation, Integer> entitiesKilled = new LinkedHashMap<>();
    public final Map<ResourceLocation, Integer> championsKilled = new LinkedHashMap<>();
    public final Map<ResourceLocation, Integer> minedBlocks = new LinkedHashMap<>();
    public final Map<BlockPos, ResourceLocation> roomsDiscovered = new LinkedHashMap<>();
    public int tunnelsDiscovered;

    /** The experience earned, with the multiplier applied. */
    public int getExperience(Vault vault) {
        return Math.round(experience * expMultiplier);
    }

    public float getExpMultiplier() {
        return expMultiplier;
    }

    public int getTotalDungeonsOpened() {
        return dungeonsOpened.values().stream().flatMap(m -> m.values().stream()).mapToInt(Integer::intValue).sum();
    }

    public Map<String, Map<DungeonType, Integer>> getDungeonsOpened() {
        return dungeonsOpened;
    }

    public Map<ResourceLocation, Float> getDamageDealt() {
        return damageDealt;
    }

    public Map<ResourceLocation, Float> getDamageReceived() {
        return damageReceived;
    }

    public Map<ResourceLocation, Integer> getEntitiesKilled() {
        return entitiesKilled;
    }

    public Map<ResourceLocation, Integer> getChampionsKilled() {
        return championsKilled;
    }

    public Map<ResourceLocation, Integer> getMinedBlocks() {
        return minedBlocks;
    }

    /** Every discovered room but the start room. */
    public int getTotalDiscoveredRoomsExcludingStart() {
        return Math.max(0, roomsDiscovered.size() - 1);
    }

    public int getTotalDiscoveredTunnels() {
        return tunnelsDiscovered;
    }

    public Map<BlockPos, ResourceLocation> getRoomsDiscovered() {
        return roomsDiscovered;
    }
}
