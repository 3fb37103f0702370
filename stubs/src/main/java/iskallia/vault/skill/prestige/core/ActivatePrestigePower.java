// Stand-in for the_vault's ActivatePrestigePower: a power the player turns on and off.
package iskallia.vault.skill.prestige.core;

public class ActivatePrestigePower extends PrestigePower {
    private boolean active;

    public ActivatePrestigePower(String id, String name, int tier, int learnKnowledgeCost, int requiredGreedTier) {
        super(id, name, tier, learnKnowledgeCost, requiredGreedTier);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
