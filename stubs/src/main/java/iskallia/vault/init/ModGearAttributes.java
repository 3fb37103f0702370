// Stand-in for the_vault's ModGearAttributes: the gear attributes the mod reads, each with its
// reader, registered by id.
package iskallia.vault.init;

import static iskallia.vault.gear.reader.VaultGearModifierReader.flag;
import static iskallia.vault.gear.reader.VaultGearModifierReader.number;
import static iskallia.vault.gear.reader.VaultGearModifierReader.percent;

import iskallia.vault.gear.attribute.VaultGearAttribute;
import iskallia.vault.gear.attribute.VaultGearAttributeRegistry;
import iskallia.vault.gear.attribute.ability.AbilityLevelAttribute;
import iskallia.vault.gear.reader.VaultGearModifierReader;

import net.minecraft.resources.ResourceLocation;

public final class ModGearAttributes {
    private ModGearAttributes() {}

    public static final VaultGearAttribute<Float> ABILITY_POWER = attr("ability_power", number("Ability Power", 0xB46CFF));
    public static final VaultGearAttribute<Float> AREA_OF_EFFECT = attr("area_of_effect", percent("Area of Effect", 0xE3A857));
    public static final VaultGearAttribute<Float> ARMOR = attr("armor", number("Armor", 0x6CA6FF));
    public static final VaultGearAttribute<Float> DAMAGE_ASSASSIN = attr("damage_assassin", percent("Assassin Damage", 0xC84A3F));
    public static final VaultGearAttribute<Float> ATTACK_DAMAGE = attr("attack_damage", number("Attack Damage", 0xD9593B));
    public static final VaultGearAttribute<Float> ATTACK_RANGE = attr("attack_range", number("Attack Range", 0xC2733B));
    public static final VaultGearAttribute<Float> ATTACK_SPEED = attr("attack_speed", number("Attack Speed", 0xE8C34A));
    public static final VaultGearAttribute<Float> BLOCK = attr("block", percent("Block Chance", 0x8E9BA6));
    public static final VaultGearAttribute<Integer> ON_HIT_CHAIN = attr("on_hit_chain", number("Chaining Attack", 0x7FB3D5));
    public static final VaultGearAttribute<Float> DAMAGE_CHAMPION = attr("damage_champion", percent("Champion Damage", 0xC84A3F));
    public static final VaultGearAttribute<Float> COOLDOWN_REDUCTION = attr("cooldown_reduction", percent("Cooldown Reduction", 0x63E2D1));
    public static final VaultGearAttribute<Float> COPIOUSLY = attr("copiously", percent("Copiously", 0xF2A0D5));
    public static final VaultGearAttribute<Float> CRITICAL_HIT_TAKEN_REDUCTION = attr("critical_hit_taken_reduction", percent("Crit Hit Resistance", 0x9C8F8F));
    public static final VaultGearAttribute<Float> DAMAGE_INCREASE = attr("damage_increase", percent("Damage Increase", 0xE0543B));
    public static final VaultGearAttribute<Float> DOUBLE_HIT_CHANCE = attr("double_hit_chance", percent("Double Damage Chance", 0xE07A3B));
    public static final VaultGearAttribute<Float> DAMAGE_DUNGEON = attr("damage_dungeon", percent("Dungeon Damage", 0xC84A3F));
    public static final VaultGearAttribute<Float> DURABILITY_WEAR_REDUCTION = attr("durability_wear_reduction", percent("Durability Damage Reduction", 0xA6A6A6));
    public static final VaultGearAttribute<Float> DAMAGE_DWELLER = attr("damage_dweller", percent("Dweller Damage", 0xC84A3F));
    public static final VaultGearAttribute<Float> EFFECT_DURATION = attr("effect_duration", percent("Effect Duration", 0x9F73E6));
    public static final VaultGearAttribute<Float> FRUIT_EFFECTIVENESS = attr("fruit_effectiveness", percent("Fruit Efficiency", 0x8FD14F));
    public static final VaultGearAttribute<Float> HEALING_EFFECTIVENESS = attr("healing_effectiveness", percent("Healing Efficiency", 0xF26B6B));
    public static final VaultGearAttribute<Float> HEALTH = attr("health", number("Health", 0xF24B4B));
    public static final VaultGearAttribute<Float> HIT_HEARTS = attr("hit_hearts", percent("Heart Frag Chance", 0xF24B8A));
    public static final VaultGearAttribute<Float> DAMAGE_HORDE = attr("damage_horde", percent("Horde Damage", 0xC84A3F));
    public static final VaultGearAttribute<Float> ITEM_QUANTITY = attr("item_quantity", percent("Item Quantity", 0xF5D76E));
    public static final VaultGearAttribute<Float> ITEM_RARITY = attr("item_rarity", percent("Item Rarity", 0xE8B923));
    public static final VaultGearAttribute<Float> KNOCKBACK_RESISTANCE = attr("knockback_resistance", percent("Knockback Resist", 0x8C8C8C));
    public static final VaultGearAttribute<Float> LUCKY_HIT_CHANCE = attr("lucky_hit_chance", percent("Lucky Hit Chance", 0x6FD26F));
    public static final VaultGearAttribute<Float> MANA_ADDITIVE = attr("mana_additive", number("Mana", 0x4A8BF2));
    public static final VaultGearAttribute<Float> MANA_REGEN_ADDITIVE_PERCENTILE = attr("mana_regen_additive_percentile", percent("Mana Regen", 0x4AB0F2));
    public static final VaultGearAttribute<Float> MINING_SPEED = attr("mining_speed", number("Mining Speed", 0xB8B8B8));
    public static final VaultGearAttribute<Float> MINING_SPEED_PERCENT = attr("mining_speed_percent", percent("Mining Speed", 0xB8B8B8));
    public static final VaultGearAttribute<Float> MOVEMENT_SPEED = attr("movement_speed", percent("Movement Speed", 0x7FD6F2));
    public static final VaultGearAttribute<Float> RANGE = attr("range", number("Pickup Range", 0xC59BF2));
    public static final VaultGearAttribute<Float> VELOCITY = attr("velocity", number("Pull Speed", 0xC59BF2));
    public static final VaultGearAttribute<Float> REACH = attr("reach", number("Reach", 0xC2733B));
    public static final VaultGearAttribute<Float> RESISTANCE = attr("resistance", percent("Resistance", 0x8EA3B5));
    public static final VaultGearAttribute<Float> SHOCKING_HIT_CHANCE = attr("shocking_hit_chance", percent("Shocking Hit Chance", 0xF2E24A));
    public static final VaultGearAttribute<Float> SOUL_QUANTITY = attr("soul_quantity", percent("Soul Quantity", 0x7A5CC7));
    public static final VaultGearAttribute<Float> ON_HIT_STUN = attr("on_hit_stun", percent("Stun Attack Chance", 0xD9A441));
    public static final VaultGearAttribute<Float> SWEEPING_HIT_CHANCE = attr("sweeping_hit_chance", percent("Sweeping Hit Chance", 0xD98E41));
    public static final VaultGearAttribute<Float> DAMAGE_TANK = attr("damage_tank", percent("Tank Damage", 0xC84A3F));
    public static final VaultGearAttribute<Float> THORNS_DAMAGE_FLAT = attr("thorns_damage_flat", number("Thorns Damage", 0x5E9E3F));
    public static final VaultGearAttribute<Float> TRAP_DISARMING = attr("trap_disarming", percent("Trap Disarm Chance", 0xA0A0A0));
    public static final VaultGearAttribute<Integer> DURABILITY = attr("durability", number("Durability", 0xA6A6A6));
    public static final VaultGearAttribute<ResourceLocation> GEAR_MODEL = attr("gear_model", flag("Model", 0xFFFFFF));
    public static final VaultGearAttribute<ResourceLocation> ETCHING = attr("etching", flag("Etching", 0xFFFFFF));
    public static final VaultGearAttribute<Boolean> SOULBOUND = attr("soulbound", flag("Soulbound", 0x9F73E6));
    public static final VaultGearAttribute<Boolean> LIVING = attr("living", flag("Living", 0x5E9E3F));
    public static final VaultGearAttribute<AbilityLevelAttribute> ABILITY_LEVEL = attr("ability_level",
            new VaultGearModifierReader<>("Ability Level", 0xEEA100,
                    v -> ((AbilityLevelAttribute) v).getLevelChange() + " to level of " + ((AbilityLevelAttribute) v).getAbility()));

    /** Loads the class, which registers every attribute. */
    public static void init() {}

    private static <T> VaultGearAttribute<T> attr(String path, VaultGearModifierReader<T> reader) {
        return VaultGearAttributeRegistry.register(new VaultGearAttribute<>(new ResourceLocation("the_vault", path), reader));
    }
}
