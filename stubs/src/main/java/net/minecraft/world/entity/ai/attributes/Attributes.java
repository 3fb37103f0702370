// Stand-in for Minecraft's Attributes: the vanilla attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0.0);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 1.0);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4.0);
    /** ARMOR */
    public static final Attribute f_22284_ = new Attribute("generic.armor", 0.0);
}
