package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's string NBT tag. */
public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    public String getAsString() {
        return value;
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag other && other.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Wraps in double quotes with no escaping; the game escapes inner quotes and backslashes.
        return '"' + value + '"';
    }
}
