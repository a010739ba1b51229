package net.minecraft.util;

/** Stand-in for the game's "has a serialized name" interface. */
public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();
}
