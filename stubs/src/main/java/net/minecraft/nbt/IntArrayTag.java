package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** Stand-in for the game's int array NBT tag. */
public final class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) {
        this.values = values;
    }

    public int[] getAsIntArray() {
        return values;
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) {
            out.writeInt(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && Arrays.equals(other.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        // Prints [1, 2] where the game's SNBT gives [I;1,2].
        return Arrays.toString(values);
    }
}
