// Stand-in for the_vault's VaultGearRarity.
package iskallia.vault.gear;

public enum VaultGearRarity { SCRAPPY, COMMON, RARE, EPIC, OMEGA, UNIQUE, CHAOTIC }
