// Stand-in for the_vault's LearnableSkill: a skill learned with points from some vault level.
package iskallia.vault.skill.base;

public class LearnableSkill extends Skill {
    private final int unlockLevel;
    private final int learnPointCost;
    private final int regretCost;
    private boolean learned;

    public LearnableSkill(String id, String name, int unlockLevel, int learnPointCost, int regretCost) {
        super(id, name);
        this.unlockLevel = unlockLevel;
        this.learnPointCost = learnPointCost;
        this.regretCost = regretCost;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    public int getLearnPointCost() {
        return learnPointCost;
    }

    public int getRegretCost() {
        return regretCost;
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
    }

    @Override
    public boolean isUnlocked() {
        return learned;
    }

    public int getSpentLearnPoints() {
        return learned ? learnPointCost : 0;
    }
}
