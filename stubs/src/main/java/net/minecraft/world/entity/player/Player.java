// Stand-in for Minecraft's Player, with Forge's reach and attack range.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    /**
     * Plain fields changed only by setRanges, where Forge reads both from player attributes.
     */
    private double attackRange = 3.0;
    private double reachDistance = 4.5;

    public Player(Level level, GameProfile profile) {
        super(level, profile.getId(), profile.getName());
        this.profile = profile;
    }

    /** getGameProfile() */
    public GameProfile m_36316_() {
        return profile;
    }

    public double getAttackRange() {
        return attackRange;
    }

    public double getReachDistance() {
        return reachDistance;
    }

    public void setRanges(double attackRange, double reachDistance) {
        this.attackRange = attackRange;
        this.reachDistance = reachDistance;
    }
}
