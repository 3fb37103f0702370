// Stand-in for the_vault's ModItems: the host items the mod scans, registered by id.
package iskallia.vault.init;

import iskallia.vault.gear.VaultGearType;
import iskallia.vault.item.AntiqueStampCollectorBook;
import iskallia.vault.item.CardDeckItem;
import iskallia.vault.item.CoinPouchItem;
import iskallia.vault.item.CompanionItem;
import iskallia.vault.item.ItemShardPouch;
import iskallia.vault.item.crystal.VaultCrystalItem;
import iskallia.vault.item.gear.CharmItem;
import iskallia.vault.item.gear.GreedTrinketItem;
import iskallia.vault.item.gear.TrinketItem;
import iskallia.vault.item.gear.VaultCharmItem;
import iskallia.vault.item.gear.VaultGearPieceItem;
import iskallia.vault.item.gear.VaultNecklaceItem;
import iskallia.vault.item.tool.ToolItem;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModItems {
    private ModItems() {}

    public static final Item SOUL_SHARD = register("soul_shard", new Item());
    public static final Item[] COINS = {register("vault_bronze", new Item()), register("vault_silver", new Item()),
            register("vault_gold", new Item()), register("vault_platinum", new Item()), register("greed_coin", new Item())};

    static {
        for (VaultGearType type : VaultGearType.values()) {
            if (type != VaultGearType.TOOL) register(type.name().toLowerCase(Locale.ROOT), new VaultGearPieceItem(type));
        }
        register("tool", new ToolItem());
        register("charm", new CharmItem());
        register("necklace", new VaultNecklaceItem());
        register("trinket", new TrinketItem());
        register("greed_trinket", new GreedTrinketItem());
        register("god_charm", new VaultCharmItem());
        register("vault_crystal", new VaultCrystalItem());
        register("coin_pouch", new CoinPouchItem());
        register("shard_pouch", new ItemShardPouch());
        register("antique_stamp_collector_book", new AntiqueStampCollectorBook());
        register("companion", new CompanionItem());
        register("card_deck", new CardDeckItem());
    }

    /** Loads the class, which registers every item. */
    public static void init() {}

    private static Item register(String path, Item item) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation("the_vault", path), item);
    }
}
