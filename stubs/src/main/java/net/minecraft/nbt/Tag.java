// Stand-in for Minecraft's NBT tag types: the type ids and the mapping of plain Java values
// (Byte, Short, Integer, Long, Float, Double, byte[], String, ListTag, CompoundTag, int[],
// long[]) to them.
package net.minecraft.nbt;

public interface Tag {
    int END = 0, BYTE = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, BYTE_ARRAY = 7,
            STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11, LONG_ARRAY = 12, ANY_NUMERIC = 99;

    static int typeOf(Object value) {
        if (value instanceof Byte) return BYTE;
        if (value instanceof Short) return SHORT;
        if (value instanceof Integer) return INT;
        if (value instanceof Long) return LONG;
        if (value instanceof Float) return FLOAT;
        if (value instanceof Double) return DOUBLE;
        if (value instanceof byte[]) return BYTE_ARRAY;
        if (value instanceof String) return STRING;
        if (value instanceof ListTag) return LIST;
        if (value instanceof CompoundTag) return COMPOUND;
        if (value instanceof int[]) return INT_ARRAY;
        if (value instanceof long[]) return LONG_ARRAY;
        throw new IllegalArgumentException("Not an NBT value: " + value);
    }

    static boolean matches(Object value, int type) {
        return value != null && (typeOf(value) == type || (type == ANY_NUMERIC && value instanceof Number));
    }
}
