// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): packet fields over a Netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes packet fields over a wrapped Netty ByteBuf and offers only the methods shown,
 * unlike Minecraft's PacketByteBuf, which is itself a ByteBuf and so has all of ByteBuf's methods.
 */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public class_2540 writeBoolean(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public class_2540 writeInt(int value) {
        buf.writeInt(value);
        return this;
    }

    public int readInt() {
        return buf.readInt();
    }

    public boolean isReadable() {
        return buf.isReadable();
    }

    /** writeVarInt: seven bits a byte, low bits first, the top bit set while more follow. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeString */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** readString(maxLength) */
    public String method_10800(int maxLength) {
        int length = method_10816();
        if (length > maxLength * 4 || length < 0) {
            throw new IllegalStateException("String is too long: " + length + " bytes, max " + maxLength * 4);
        }
        String value = buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) {
            throw new IllegalStateException("String is too long: " + value.length() + " > " + maxLength);
        }
        return value;
    }

    /** writeIdentifier */
    public class_2540 method_10812(class_2960 id) {
        return method_10814(id.toString());
    }

    /** readIdentifier */
    public class_2960 method_10810() {
        String raw = method_10800(32767);
        class_2960 id = class_2960.method_12829(raw);
        if (id == null) throw new IllegalStateException("Not a valid identifier: " + raw);
        return id;
    }

    /** writeNbt: a 0 byte for null, else 10 and the compound. */
    public class_2540 method_10794(class_2487 nbt) {
        buf.writeByte(nbt == null ? 0 : 10);
        if (nbt != null) {
            try (ByteBufOutputStream out = new ByteBufOutputStream(buf)) {
                nbt.write(out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    /** readNbt */
    public class_2487 method_10798() {
        if (buf.readByte() == 0) return null;
        try (ByteBufInputStream in = new ByteBufInputStream(buf)) {
            return class_2487.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItemStack: a presence flag, then the item id, the count and the NBT. */
    public class_2540 method_10793(class_1799 stack) {
        writeBoolean(!stack.method_7960());
        if (!stack.method_7960()) {
            method_10812(class_7923.field_41178.method_10221(stack.method_7909()));
            method_10804(stack.method_7947());
            method_10794(stack.method_7969());
        }
        return this;
    }

    /** readItemStack */
    public class_1799 method_10819() {
        if (!readBoolean()) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_10223(method_10810());
        class_1799 stack = new class_1799(item == null ? class_7923.AIR : item, method_10816());
        stack.method_7980(method_10798());
        return stack;
    }

    /** writeByteArray */
    public class_2540 method_10813(byte[] bytes) {
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** readByteArray */
    public byte[] method_10795() {
        // Unlike Minecraft, which rejects a length above the readable bytes with a
        // DecoderException, this stub has no limit check; too long a length fails in Netty's
        // readBytes instead, and a negative one fails when the array is created.
        byte[] bytes = new byte[method_10816()];
        buf.readBytes(bytes);
        return bytes;
    }
}
