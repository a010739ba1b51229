package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

/** Stand-in for the game's compound NBT tag, written from this mod's callers. */
public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order, so write and toString follow it; the game's tag uses a hash map
     * with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** put */
    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    /** putByte (used for counts) */
    public void putByte(String key, byte value) {
        tags.put(key, NumericTag.ofByte(value));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, NumericTag.ofInt(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, NumericTag.ofLong(value));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        tags.put(key, NumericTag.ofByte((byte) (value ? 1 : 0)));
    }

    /** putIntArray */
    public void m_128385_(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    /** putUUID: four ints */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        }
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    private long number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.asLong() : 0L;
    }

    public byte getByte(String key) {
        return (byte) number(key);
    }

    /** getInt */
    public int m_128451_(String key) {
        return (int) number(key);
    }

    /** getLong */
    public long m_128454_(String key) {
        return number(key);
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        // The whole number is tested, so an int tag holding 256 reads true; the game tests only
        // the low byte and gets false.
        return number(key) != 0;
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** getIntArray */
    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
    }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType) */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads with no size or depth limit, unlike the game, which counts bytes and caps nesting.
     */
    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(type, in));
        }
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints the map form, key=value, not the game's SNBT text.
        return tags.toString();
    }
}
