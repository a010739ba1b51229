package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's list NBT tag: one element type per list. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        check(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) {
            type = 0;
        }
        return removed;
    }

    private void check(Tag tag) {
        if (type != 0 && tag.getId() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        type = tag.getId();
    }

    public byte getElementType() {
        return type;
    }

    /** getCompound(index) */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString(index) */
    public String m_128778_(int index) {
        // A non-string element gives "" here; the game returns that element's text form.
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public Tag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(out);
        }
    }

    /**
     * No byte count or depth limit is checked while reading, unlike the game.
     */
    static ListTag read(DataInput in) throws IOException {
        byte elementType = in.readByte();
        int size = in.readInt();
        ListTag tag = new ListTag();
        for (int i = 0; i < size; i++) {
            tag.add(Tag.read(elementType, in));
        }
        return tag;
    }
}
