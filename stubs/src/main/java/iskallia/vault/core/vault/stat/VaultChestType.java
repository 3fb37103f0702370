// Stand-in for the_vault's VaultChestType.
package iskallia.vault.core.vault.stat;

public enum VaultChestType { WOODEN, LIVING, ORNATE, GILDED, ALTAR, ENIGMA, TREASURE }
