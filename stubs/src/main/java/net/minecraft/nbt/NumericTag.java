package net.minecraft.nbt;

/** Stand-in for the game's numeric NBT tags. */
public abstract class NumericTag implements Tag {
    public abstract long asLong();

    public abstract double asDouble();
}
