package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's numeric NBT tags: byte (1), int (3), long (4) and double (6). */
public final class NumericTag implements Tag {
    /**
     * Has no short (2) or float (5) tag, which the game has.
     */
    private final byte id;
    private final Number value;

    private NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    public static NumericTag ofByte(byte value) {
        return new NumericTag(1, value);
    }

    public static NumericTag ofInt(int value) {
        return new NumericTag(3, value);
    }

    public static NumericTag ofLong(long value) {
        return new NumericTag(4, value);
    }

    public static NumericTag ofDouble(double value) {
        return new NumericTag(6, value);
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    public long asLong() {
        return value.longValue();
    }

    public double asDouble() {
        return value.doubleValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag other && other.id == id && other.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + id;
    }

    @Override
    public String toString() {
        // Prints a bare number; the game adds a suffix, as in 1b.
        return String.valueOf(value);
    }
}
