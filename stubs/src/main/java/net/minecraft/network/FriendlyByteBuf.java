package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentJson;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's network buffer: a growable byte array with the game's encodings. */
public class FriendlyByteBuf {
    private static final int MAX_COMPONENT_LENGTH = 262144;

    /**
     * Keeps its own growable byte array, while the game's class extends a network ByteBuf and
     * delegates each call to a wrapped buffer.
     */
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
        this(new byte[64], 0);
    }

    private FriendlyByteBuf(byte[] data, int writerIndex) {
        this.data = data;
        this.writerIndex = writerIndex;
    }

    public static FriendlyByteBuf wrap(byte[] bytes) {
        return new FriendlyByteBuf(bytes.clone(), bytes.length);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void ensure(int extra) {
        if (writerIndex + extra > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + extra));
        }
    }

    private byte next() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        }
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeByte(int value) {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        return next();
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    /**
     * Returns a copied byte array, where the library's readBytes(int) returns a new buffer object.
     */
    public byte[] readBytes(int length) {
        if (length < 0 || length > readableBytes()) {
            throw new IndexOutOfBoundsException("length(" + length + ") exceeds readable bytes(" + readableBytes() + ")");
        }
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + length);
        readerIndex += length;
        return out;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return next() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        writeByte(value >>> 24);
        writeByte(value >>> 16);
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public int readInt() {
        return (next() & 0xFF) << 24 | (next() & 0xFF) << 16 | (next() & 0xFF) << 8 | (next() & 0xFF);
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = next();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    /** writeUtf(text, maxLength) */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Length failures here and in the read methods throw IllegalStateException, where the
        // game's class throws encoder and decoder exceptions.
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String text = new String(readBytes(length), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130072_(id.toString(), 32767);
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.of(readLong());
    }

    /** writeVarIntArray */
    public FriendlyByteBuf m_130089_(int[] values) {
        m_130130_(values.length);
        for (int v : values) {
            m_130130_(v);
        }
        return this;
    }

    /** readVarIntArray(maxLength) */
    public int[] m_130116_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength) {
            throw new IllegalStateException("VarIntArray with size " + length + " is bigger than allowed " + maxLength);
        }
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = m_130242_();
        }
        return values;
    }

    /** writeComponent: as JSON */
    public FriendlyByteBuf m_130083_(Component component) {
        return m_130072_(ComponentJson.toJson(component), MAX_COMPONENT_LENGTH);
    }

    /** readComponent */
    public Component m_130238_() {
        return ComponentJson.fromJson(m_130136_(MAX_COMPONENT_LENGTH));
    }

    public FriendlyByteBuf writeNbt(@Nullable CompoundTag tag) {
        if (tag == null) {
            return writeByte(0);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(10);
            tag.write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return writeBytes(bytes.toByteArray());
    }

    /**
     * No size limit applies, while the game reads with a 2 MiB byte accounter and fails on larger
     * tags.
     */
    @Nullable
    public CompoundTag readNbt() {
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, writerIndex - readerIndex);
        try {
            DataInputStream din = new DataInputStream(in);
            din.readByte();
            CompoundTag tag = CompoundTag.read(din);
            readerIndex = writerIndex - in.available();
            return tag;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** writeItem: presence, item id, count, tag */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            return writeBoolean(false);
        }
        writeBoolean(true);
        m_130130_(BuiltInRegistries.f_257033_.getId(stack.m_41720_()));
        writeByte(stack.m_41613_());
        return writeNbt(stack.m_41783_());
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!readBoolean()) {
            return ItemStack.f_41583_;
        }
        Item item = BuiltInRegistries.f_257033_.byId(m_130242_());
        int count = readByte();
        ItemStack stack = new ItemStack(item, count);
        stack.setTag(readNbt());
        return stack;
    }
}
