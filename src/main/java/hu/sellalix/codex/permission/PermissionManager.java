package hu.sellalix.codex.permission;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Permission checks combining OP level with optional LuckPerms nodes.
 */
public class PermissionManager {

    /**
     * Read once at class load; LuckPerms classes are touched only when this is true.
     */
    private static final boolean LUCKPERMS_LOADED = ModList.get().isLoaded("luckperms");

    /**
     * Check if the command source has the given permission node.
     * Console always returns true. Otherwise the given OP level grants access,
     * or, when LuckPerms is loaded, the exact node on the player.
     */
    public static boolean has(CommandSourceStack src, String node, int opLevel) {
        // Console — always allowed
        if (src.m_81373_() == null) {
            return true;
        }

        // OP level grants access
        if (src.m_6761_(opLevel)) {
            return true;
        }

        if (!LUCKPERMS_LOADED) {
            return false;
        }

        // Non-player entities such as command blocks that fail the OP check are denied.
        if (src.m_81373_() instanceof ServerPlayer player) {
            return hasLuckPermsPermission(player.m_36316_(), node);
        }

        return false;
    }

    /**
     * Only users already loaded in LuckPerms are checked; an unloaded user or any error counts as
     * denied rather than being looked up.
     */
    private static boolean hasLuckPermsPermission(GameProfile profile, String node) {
        try {
            LuckPerms lp = LuckPermsProvider.get();
            UUID uuid = profile.getId();
            User user = lp.getUserManager().getUser(uuid);

            if (user == null) {
                return false;
            }

            return user.getCachedData().getPermissionData().checkPermission(node).asBoolean();
        } catch (Throwable t) {
            return false;
        }
    }
}
