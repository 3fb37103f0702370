// Stand-in for the_vault's bounty deck modifier: raises crate tiers per resource cards.
package iskallia.vault.core.card.modifier.deck;

public class BountyDeckModifier extends DeckModifier<Float> {
    private final float tierIncrease;
    private final int resourcesNeeded;

    public BountyDeckModifier(String id, String name, String modelId, float tierIncrease, int resourcesNeeded) {
        super(id, name, modelId, 0.0F);
        this.tierIncrease = tierIncrease;
        this.resourcesNeeded = resourcesNeeded;
    }
}
