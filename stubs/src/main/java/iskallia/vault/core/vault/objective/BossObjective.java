// Stand-in for the_vault's BossObjective.
package iskallia.vault.core.vault.objective;

public class BossObjective extends Objective {}
