// Stand-in for the host mod's vault runs: `vault NAME[,PARTNER...] [LEVEL] [completed|bailed|failed]`
// at the stand-in server's console records a finished vault as the host does, in VaultSnapshots and
// in each participant's PlayerVaultHistoryData. What happened inside the vault (theme, objective,
// modifiers, each participant's stats) is drawn from a random generator seeded by the vault seed.
package standin;

import iskallia.vault.core.data.key.ThemeKey;
import iskallia.vault.core.vault.Modifiers;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.VaultLevel;
import iskallia.vault.core.vault.VaultRegistry;
import iskallia.vault.core.vault.WorldManager;
import iskallia.vault.core.vault.influence.VaultGod;
import iskallia.vault.core.vault.modifier.registry.VaultModifierRegistry;
import iskallia.vault.core.vault.modifier.spi.VaultModifier;
import iskallia.vault.core.vault.objective.BossObjective;
import iskallia.vault.core.vault.objective.ElixirObjective;
import iskallia.vault.core.vault.objective.Objectives;
import iskallia.vault.core.vault.objective.ScavengerObjective;
import iskallia.vault.core.vault.stat.BarrelStats;
import iskallia.vault.core.vault.stat.ChestStat;
import iskallia.vault.core.vault.stat.StatCollector;
import iskallia.vault.core.vault.stat.StatsCollector;
import iskallia.vault.core.vault.stat.VaultChestType;
import iskallia.vault.core.vault.stat.VaultSnapshot;
import iskallia.vault.core.vault.time.TickClock;
import iskallia.vault.util.VaultRarity;
import iskallia.vault.world.data.PlayerVaultHistoryData;
import iskallia.vault.world.data.PlayerVaultStatsData;
import iskallia.vault.world.data.VaultSnapshots;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * finish parses the console line and fills a Vault from one seeded Random: a theme, three
 * modifiers, one objective, and per-player stats built by stats. It then adds a snapshot and each
 * player's history entry. The static block registers entity types for the first two mob ids and a
 * block for the first ore id.
 */
final class VaultRun {
    private static final AtomicLong LAST_TIMESTAMP = new AtomicLong();
    private static final List<ResourceLocation> MOBS = List.of(new ResourceLocation("minecraft:zombie"),
            new ResourceLocation("minecraft:skeleton"), new ResourceLocation("the_vault:vault_fighter"));
    private static final List<ResourceLocation> ORES = List.of(new ResourceLocation("the_vault:chromatic_iron_ore"),
            new ResourceLocation("the_vault:vault_stone"));
    private static final List<ResourceLocation> ROOMS = List.of(new ResourceLocation("the_vault:vault/rooms/start"),
            new ResourceLocation("the_vault:vault/rooms/mine"), new ResourceLocation("the_vault:vault/rooms/library"));

    static {
        register(0, "Zombie");
        register(1, "Skeleton");
        ForgeRegistries.BLOCKS.register(ORES.get(0), new Block(new TextComponent("Chromatic Iron Ore")));
    }

    private VaultRun() {}

    private static void register(int mob, String name) {
        ForgeRegistries.ENTITIES.register(MOBS.get(mob), new EntityType<>(new TextComponent(name)));
    }

    /** Records the vault the console line describes; returns what to print. */
    static String finish(MinecraftServer server, String line) {
        String[] words = line.trim().split(" +");
        List<UUID> players = new ArrayList<>();
        for (String name : words[0].split(",")) players.add(StandInServer.profile(name).getId());
        int level = words.length > 1 && words[1].matches("\\d+") ? Integer.parseInt(words[1])
                : PlayerVaultStatsData.get(server.overworld()).of(players.get(0)).getVaultLevel();
        // Only the last word is checked, so a missing or unrecognised outcome counts as COMPLETED,
        // including a trailing level as in "vault A 5".
        String outcome = words[words.length - 1].toUpperCase();
        StatCollector.Completion completion = outcome.matches("COMPLETED|BAILED|FAILED")
                ? StatCollector.Completion.valueOf(outcome) : StatCollector.Completion.COMPLETED;

        // The seed is stored as Vault.SEED and every value below is drawn from it in order, so
        // reordering the draws changes what a given seed produces.
        long seed = new Random().nextLong();
        Random random = new Random(seed);
        UUID id = new UUID(random.nextLong(), random.nextLong());
        List<ThemeKey> themes = new ArrayList<>(VaultRegistry.THEME.getKeys());
        List<VaultModifier<?>> modifiers = new ArrayList<>(VaultModifierRegistry.getAll());
        Modifiers vaultModifiers = new Modifiers();
        for (int i = 0; i < 3; i++) vaultModifiers.add(modifiers.get(random.nextInt(modifiers.size())));
        StatsCollector stats = new StatsCollector();
        for (UUID player : players) stats.getMap().put(player, stats(random, completion));

        Vault vault = new Vault().set(Vault.ID, id).set(Vault.SEED, seed).set(Vault.LEVEL, new VaultLevel(level))
                .set(Vault.CLOCK, new TickClock().set(TickClock.DISPLAY_TIME, random.nextInt(36000))
                        .set(TickClock.LOGICAL_TIME, 36000 + random.nextInt(12000)))
                .set(Vault.WORLD, new WorldManager().set(WorldManager.THEME, themes.get(random.nextInt(themes.size())).getId()))
                .set(Vault.OBJECTIVES, new Objectives().set(Objectives.LIST, List.of(
                        List.of(new ScavengerObjective(), new BossObjective(), new ElixirObjective()).get(random.nextInt(3)))))
                .set(Vault.MODIFIERS, vaultModifiers)
                .set(Vault.STATS, stats);
        // Timestamps strictly increase: if the last was 1000 and the clock still reads 1000, the
        // new one is 1001.
        long timestamp = LAST_TIMESTAMP.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
        VaultSnapshots.add(new VaultSnapshot(new Vault().set(Vault.ID, id), vault, timestamp));
        for (UUID player : players) PlayerVaultHistoryData.get(server).record(player, id, completion);
        return "Vault " + id + " (level " + level + ") " + completion.name().toLowerCase() + " by " + words[0];
    }

    private static StatCollector stats(Random random, StatCollector.Completion completion) {
        StatCollector s = new StatCollector().set(StatCollector.COMPLETION, completion)
                .set(StatCollector.SOUL_SHARDS_COLLECTED, random.nextInt(200))
                .set(StatCollector.GOLD_SPENT, random.nextInt(50))
                .set(StatCollector.PHOENIX_GEAR_USES, random.nextInt(2))
                .set(StatCollector.TREASURE_ROOMS_OPENED, random.nextInt(4))
                .set(StatCollector.VENDOORS_OPENED, random.nextInt(3))
                .set(StatCollector.USED_PYLONS, random.nextInt(5))
                .set(StatCollector.BROKEN_PYLONS, random.nextInt(2))
                .set(StatCollector.DUNGEON_ALTARS_FOUND, random.nextInt(3))
                .set(StatCollector.GOD_ALTAR_COMPLETIONS, random.nextInt(3))
                .set(StatCollector.GOD_ALTAR_FAILS, random.nextInt(2));
        Map<VaultGod, Integer> reputation = new EnumMap<>(VaultGod.class);
        reputation.put(VaultGod.values()[random.nextInt(VaultGod.values().length)], 1 + random.nextInt(3));
        s.set(StatCollector.GOD_ALTAR_REPUTATION, reputation);
        ChestStat.List chests = new ChestStat.List();
        for (int i = 0; i < 6; i++) {
            ChestStat chest = new ChestStat().set(ChestStat.TYPE, VaultChestType.values()[random.nextInt(4)])
                    .set(ChestStat.RARITY, VaultRarity.values()[random.nextInt(VaultRarity.values().length)]);
            chests.add(i % 3 == 2 ? chest.set(ChestStat.TRAPPED, true) : chest);
        }
        s.set(StatCollector.CHESTS, chests);
        BarrelStats.List barrels = new BarrelStats.List();
        for (int i = 0; i < 3; i++) {
            barrels.add(new BarrelStats().set(BarrelStats.TYPE, VaultChestType.WOODEN).set(BarrelStats.RARITY, VaultRarity.COMMON));
        }
        s.set(StatCollector.BARRELS, barrels);
        s.experience = 500 + random.nextInt(2000);
        s.expMultiplier = completion == StatCollector.Completion.COMPLETED ? 1.5F : 1.0F;
        s.dungeonsOpened.put("normal", new EnumMap<>(Map.of(StatCollector.DungeonType.TREASURE, 1 + random.nextInt(2),
                StatCollector.DungeonType.MOB, random.nextInt(3))));
        for (ResourceLocation mob : MOBS) {
            s.damageDealt.put(mob, random.nextFloat() * 500);
            s.damageReceived.put(mob, random.nextFloat() * 100);
            s.entitiesKilled.put(mob, random.nextInt(40));
        }
        s.championsKilled.put(MOBS.get(2), 1);
        for (ResourceLocation ore : ORES) s.minedBlocks.put(ore, random.nextInt(30));
        for (int i = 0; i < 5; i++) s.roomsDiscovered.put(new BlockPos(i * 47, 0, 0), ROOMS.get(Math.min(i, 1 + random.nextInt(2))));
        s.tunnelsDiscovered = 4 + random.nextInt(4);
        return s;
    }
}
