// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named tags, compared by content,
// with the binary form used by packets and the world's saved states.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 {
    private final Map<String, Object> entries = new HashMap<>();

    /** put: the element is a Byte, Integer, String, class_2499 or class_2487. */
    public Object method_10566(String key, Object element) {
        return entries.put(key, element);
    }

    /** putString */
    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    /** putByte */
    public void method_10567(String key, byte value) {
        entries.put(key, value);
    }

    /** putInt */
    public void method_10569(String key, int value) {
        entries.put(key, value);
    }

    /** contains(key, type): 1 byte, 3 int, 8 string, 9 list, 10 compound. */
    public boolean method_10573(String key, int type) {
        return entries.containsKey(key) && typeOf(entries.get(key)) == type;
    }

    /** getString */
    public String method_10558(String key) {
        return entries.get(key) instanceof String s ? s : "";
    }

    /** getByte */
    public byte method_10571(String key) {
        return entries.get(key) instanceof Number n ? n.byteValue() : 0;
    }

    /** getInt */
    public int method_10550(String key) {
        return entries.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** getCompound */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getList(key, elementType) */
    public class_2499 method_10554(String key, int elementType) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || typeOf(list.get(0)) == elementType)) {
            return list;
        }
        return new class_2499();
    }

    /** getKeys */
    public Set<String> method_10541() {
        return entries.keySet();
    }

    /** copy: a deep copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, copyOf(value)));
        return copy;
    }

    static Object copyOf(Object value) {
        if (value instanceof class_2487 c) return c.method_10553();
        if (value instanceof class_2499 l) {
            class_2499 copy = new class_2499();
            l.forEach(e -> copy.add(copyOf(e)));
            return copy;
        }
        return value;
    }

    static int typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Integer) return 3;
        if (value instanceof String) return 8;
        if (value instanceof class_2499) return 9;
        if (value instanceof class_2487) return 10;
        throw new IllegalArgumentException("Not an NBT element: " + value);
    }

    /** Writes the tags in the binary NBT layout: type, name, payload; a 0 byte ends the compound. */
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            out.writeByte(typeOf(e.getValue()));
            out.writeUTF(e.getKey());
            writePayload(out, e.getValue());
        }
        out.writeByte(0);
    }

    public static class_2487 read(DataInput in) throws IOException {
        class_2487 nbt = new class_2487();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            nbt.entries.put(key, readPayload(in, type));
        }
        return nbt;
    }

    private static void writePayload(DataOutput out, Object value) throws IOException {
        if (value instanceof Byte b) out.writeByte(b);
        else if (value instanceof Integer i) out.writeInt(i);
        else if (value instanceof String s) out.writeUTF(s);
        else if (value instanceof class_2487 c) c.write(out);
        else {
            class_2499 list = (class_2499) value;
            out.writeByte(list.isEmpty() ? 0 : typeOf(list.get(0)));
            out.writeInt(list.size());
            for (Object e : list) writePayload(out, e);
        }
    }

    private static Object readPayload(DataInput in, int type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 8: return in.readUTF();
            case 10: return read(in);
            case 9:
                int elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(readPayload(in, elementType));
                return list;
            default: throw new IOException("Unknown NBT type " + type);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
