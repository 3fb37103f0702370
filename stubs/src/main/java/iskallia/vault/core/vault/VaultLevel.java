// Stand-in for the_vault's VaultLevel.
package iskallia.vault.core.vault;

public record VaultLevel(int get) {}
