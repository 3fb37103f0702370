// Stand-in for Curios' CuriosApi: each player's curio slots, as the stand-in server sets them.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

public final class CuriosApi {
    private static final Map<UUID, ICuriosItemHandler> HANDLERS = new ConcurrentHashMap<>();
    private static final ICuriosHelper HELPER = entity -> {
        // Unlike Curios, which reads the entity's capability, this stub looks the handler up in
        // what setCurios stored, and is empty for entities never set.
        ICuriosItemHandler handler = HANDLERS.get(entity.m_142081_());
        return handler == null ? LazyOptional.empty() : LazyOptional.of(handler);
    };

    private CuriosApi() {}

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }

    /** Gives the entity curio slots holding these stacks, by slot id. */
    public static void setCurios(UUID entity, Map<String, List<ItemStack>> slots) {
        Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
        slots.forEach((slotId, stacks) -> {
            IDynamicStackHandler handler = IDynamicStackHandler.of(stacks);
            curios.put(slotId, () -> handler);
        });
        HANDLERS.put(entity, () -> curios);
    }
}
