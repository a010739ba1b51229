package net.minecraft.core;

/** Stand-in for the game's registry holder. */
public interface Holder<T> {
    /** value */
    T m_203334_();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
