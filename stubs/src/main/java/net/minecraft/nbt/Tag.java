package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's NBT tag, written from this mod's callers (binary form kept for the save files). */
public interface Tag {
    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return NumericTag.ofByte(in.readByte());
            case 3: return NumericTag.ofInt(in.readInt());
            case 4: return NumericTag.ofLong(in.readLong());
            case 6: return NumericTag.ofDouble(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: return ListTag.read(in);
            case 10: return CompoundTag.read(in);
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            // Short, float, byte-array and long-array tags (2, 5, 7, 12), valid in the game, throw
            // here.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
