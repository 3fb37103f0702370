// Stand-in for LuckPerms, the permissions mod (not served; its API is): registered with the API's
// LuckPermsProvider, it answers what PermissionManager asks,
// getUserManager().getUser(uuid).getCachedData().getPermissionData().checkPermission(node),
// from the nodes set at the console with `lp user NAME permission set NODE true|false`. Users are
// loaded while they are online, as LuckPerms loads them at login.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;
import net.minecraft.server.MinecraftServer;

final class LuckPermsStandIn {
    private static final Map<UUID, Map<String, Boolean>> NODES = new ConcurrentHashMap<>();

    private LuckPermsStandIn() {}

    static void register(MinecraftServer server) throws ReflectiveOperationException {
        UserManager users = proxy(UserManager.class, "getUser", args -> {
            UUID id = (UUID) args[0];
            if (server.m_6846_().m_11259_(id) == null) return null;
            CachedPermissionData permissions = proxy(CachedPermissionData.class, "checkPermission",
                    node -> Tristate.of(NODES.getOrDefault(id, Map.of()).get((String) node[0])));
            CachedDataManager data = proxy(CachedDataManager.class, "getPermissionData", none -> permissions);
            return proxy(User.class, "getCachedData", none -> data);
        });
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, proxy(LuckPerms.class, "getUserManager", none -> users));
    }

    /** `user NAME permission set NODE true|false`; returns what to print. */
    static String command(String line) {
        String[] words = line.trim().split(" +");
        if (words.length != 6 || !words[0].equals("user") || !words[2].equals("permission") || !words[3].equals("set")) {
            return "[failure] Usage: lp user NAME permission set NODE true|false";
        }
        boolean value = Boolean.parseBoolean(words[5]);
        NODES.computeIfAbsent(StandInServer.profile(words[1]).getId(), id -> new ConcurrentHashMap<>()).put(words[4], value);
        return "Set " + words[4] + " to " + value + " for " + words[1];
    }

    private interface Answer {
        Object apply(Object[] args) throws Exception;
    }

    /** An implementation of the interface that answers one method and refuses the others. */
    private static <T> T proxy(Class<T> type, String method, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, args) -> {
            if (m.getName().equals(method)) return answer.apply(args);
            throw new UnsupportedOperationException("LuckPerms stand-in: " + m.getName());
        }));
    }
}
