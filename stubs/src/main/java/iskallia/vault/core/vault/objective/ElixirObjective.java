// Stand-in for the_vault's ElixirObjective.
package iskallia.vault.core.vault.objective;

public class ElixirObjective extends Objective {}
