// Stand-in for the_vault's AbilityLevelAttribute: a change to one ability's level.
package iskallia.vault.gear.attribute.ability;

public record AbilityLevelAttribute(String getAbility, int getLevelChange) {}
