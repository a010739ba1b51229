package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Stand-in for the game's saved data: a world-wide record written to world/data/ID.dat when dirty. */
public abstract class SavedData {
    private boolean dirty;

    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
