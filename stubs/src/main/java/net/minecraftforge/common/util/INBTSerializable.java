package net.minecraftforge.common.util;

import net.minecraft.nbt.Tag;

/** Stand-in for Forge's "saves to and loads from NBT" interface. */
public interface INBTSerializable<T extends Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
