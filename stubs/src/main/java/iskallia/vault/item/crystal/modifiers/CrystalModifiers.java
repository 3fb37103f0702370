// Stand-in for the_vault's crystal modifiers.
package iskallia.vault.item.crystal.modifiers;

public abstract class CrystalModifiers {}
