// Stand-in for the_vault's VaultGearType.
package iskallia.vault.gear;

public enum VaultGearType { SWORD, AXE, HELMET, CHESTPLATE, LEGGINGS, BOOTS, SHIELD, WAND, FOCUS, MAGNET, TOOL }
