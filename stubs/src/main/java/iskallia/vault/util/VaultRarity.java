// Stand-in for the_vault's VaultRarity.
package iskallia.vault.util;

public enum VaultRarity { COMMON, RARE, EPIC, OMEGA }
