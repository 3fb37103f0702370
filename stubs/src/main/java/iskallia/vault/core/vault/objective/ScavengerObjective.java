// Stand-in for the_vault's ScavengerObjective.
package iskallia.vault.core.vault.objective;

public class ScavengerObjective extends Objective {}
