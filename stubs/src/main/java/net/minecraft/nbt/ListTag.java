// Stand-in for Minecraft's ListTag: NBT values of one element type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Object> values = new ArrayList<>();
    private int elementType = END;

    public ListTag add(Object value) {
        int type = Tag.typeOf(value);
        if (!values.isEmpty() && type != elementType) {
            throw new IllegalArgumentException("List of type " + elementType + " cannot hold type " + type);
        }
        elementType = type;
        values.add(value);
        return this;
    }

    public int size() {
        return values.size();
    }

    public Object get(int index) {
        return values.get(index);
    }

    public int getElementType() {
        return elementType;
    }

    /** getCompound(int): empty when that element is no compound. */
    public CompoundTag m_128728_(int index) {
        return values.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getString(int): "" when that element is no string. */
    public String m_128778_(int index) {
        return values.get(index) instanceof String s ? s : "";
    }

    void setElementType(int elementType) {
        this.elementType = elementType;
    }
}
