// Stand-in for Minecraft's NbtIo: reads and writes gzip-compressed NBT files (big-endian, a
// named root compound, as the host writes them).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    /** readCompressed(File): the root compound. */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file.toPath())))) {
            if (in.readByte() != Tag.COMPOUND) {
                throw new IOException("Root tag must be a named compound tag");
            }
            in.readUTF();
            return (CompoundTag) read(in, Tag.COMPOUND);
        }
    }

    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file.toPath())))) {
            out.writeByte(Tag.COMPOUND);
            out.writeUTF("");
            write(out, tag);
        }
    }

    /**
     * Recurses for every nested list and compound with no depth limit, so very deep input ends in
     * a StackOverflowError; Minecraft's reader throws once nesting goes past 512 levels.
     */
    private static Object read(DataInput in, int type) throws IOException {
        switch (type) {
            case Tag.BYTE: return in.readByte();
            case Tag.SHORT: return in.readShort();
            case Tag.INT: return in.readInt();
            case Tag.LONG: return in.readLong();
            case Tag.FLOAT: return in.readFloat();
            case Tag.DOUBLE: return in.readDouble();
            case Tag.BYTE_ARRAY: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return bytes;
            }
            case Tag.STRING: return in.readUTF();
            case Tag.LIST: {
                int elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(read(in, elementType));
                list.setElementType(elementType);
                return list;
            }
            case Tag.COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (int t = in.readByte(); t != Tag.END; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.put(key, read(in, t));
                }
                return tag;
            }
            case Tag.INT_ARRAY: {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return ints;
            }
            case Tag.LONG_ARRAY: {
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = in.readLong();
                return longs;
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }

    private static void write(DataOutput out, Object value) throws IOException {
        if (value instanceof Byte b) out.writeByte(b);
        else if (value instanceof Short s) out.writeShort(s);
        else if (value instanceof Integer i) out.writeInt(i);
        else if (value instanceof Long l) out.writeLong(l);
        else if (value instanceof Float f) out.writeFloat(f);
        else if (value instanceof Double d) out.writeDouble(d);
        else if (value instanceof byte[] bytes) {
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof String s) out.writeUTF(s);
        else if (value instanceof ListTag list) {
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) write(out, list.get(i));
        } else if (value instanceof CompoundTag tag) {
            for (Map.Entry<String, Object> e : tag.values().entrySet()) {
                out.writeByte(Tag.typeOf(e.getValue()));
                out.writeUTF(e.getKey());
                write(out, e.getValue());
            }
            out.writeByte(Tag.END);
        } else if (value instanceof int[] ints) {
            out.writeInt(ints.length);
            for (int i : ints) out.writeInt(i);
        } else if (value instanceof long[] longs) {
            out.writeInt(longs.length);
            for (long l : longs) out.writeLong(l);
        }
    }
}
