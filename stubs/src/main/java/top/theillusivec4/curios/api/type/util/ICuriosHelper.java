// Stand-in for Curios' ICuriosHelper.
package top.theillusivec4.curios.api.type.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Declares only getCuriosHandler, of Curios' many helper methods.
 */
public interface ICuriosHelper {
    LazyOptional<ICuriosItemHandler> getCuriosHandler(LivingEntity entity);
}
