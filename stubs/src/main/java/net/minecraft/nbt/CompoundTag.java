// Stand-in for Minecraft's CompoundTag: named NBT values, with defaults for absent keys.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public CompoundTag put(String key, Object value) {
        Tag.typeOf(value);
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** contains(String key, int type): 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        return Tag.matches(values.get(key), type);
    }

    /** contains(String key) */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** getAllKeys() */
    public Set<String> m_128431_() {
        return values.keySet();
    }

    /** getCompound(String): empty when absent. */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList(String, int elementType): empty when absent or of another element type. */
    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /** getString(String): "" when absent. */
    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** getInt(String): 0 when absent. */
    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0.0F;
    }

    /** getBoolean(String): a byte tag read as != 0. */
    public boolean m_128471_(String key) {
        return values.get(key) instanceof Number n && n.byteValue() != 0;
    }

    /** hasUUID(String): an int array of four ints. */
    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] ints && ints.length == 4;
    }

    /** getUUID(String) */
    public UUID m_128342_(String key) {
        int[] i = (int[]) values.get(key);
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    public CompoundTag putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    Map<String, Object> values() {
        return values;
    }
}
