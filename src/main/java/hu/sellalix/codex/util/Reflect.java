package hu.sellalix.codex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Reflective access to members that only some builds of the host have. A null target, a missing
 * member or a failing call gives null (or the given default), never a throw.
 */
public final class Reflect {

    private Reflect() {}

    /** True when the type has a public method of that name, with any parameters. */
    public static boolean hasMethod(Class<?> type, String name) {
        if (type == null) return false;
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name)) return true;
        }
        return false;
    }

    /** Calls a public no-argument method. */
    public static Object call(Object target, String name) {
        return call(target, name, new Class<?>[0]);
    }

    /** Calls a public method with exactly these parameter types. */
    public static Object call(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) return null;
        return invoke(target.getClass(), target, name, types, args);
    }

    public static Object callStatic(Class<?> type, String name, Class<?>[] types, Object... args) {
        if (type == null) return null;
        return invoke(type, null, name, types, args);
    }

    private static Object invoke(Class<?> type, Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method m = type.getMethod(name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Throwable t) {
            return null;
        }
    }

    /** A field's value, declared on the target's class or a superclass, public or not. */
    public static Object get(Object target, String field) {
        if (target == null) return null;
        return read(target.getClass(), target, field);
    }

    public static Object getStatic(Class<?> type, String field) {
        if (type == null) return null;
        return read(type, null, field);
    }

    private static Object read(Class<?> type, Object target, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    /** The class by name, without initializing it. */
    public static Optional<Class<?>> findClass(String name) {
        try {
            return Optional.of(Class.forName(name, false, Reflect.class.getClassLoader()));
        } catch (Throwable t) {
            return Optional.empty();
        }
    }

    public static int asInt(Object value, int fallback) {
        return value instanceof Number n ? n.intValue() : fallback;
    }

    public static boolean asBool(Object value, boolean fallback) {
        return value instanceof Boolean b ? b : fallback;
    }

    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }
}
