package net.minecraftforge.common.util;

/** Stand-in for Forge's supplier that never gives null. */
@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
