// Stand-in for the_vault's vault objectives.
package iskallia.vault.core.vault.objective;

public abstract class Objective {}
