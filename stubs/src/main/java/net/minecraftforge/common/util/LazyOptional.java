package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

/** Stand-in for Forge's lazily resolved, invalidatable optional. */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    @Nullable
    private final NonNullSupplier<T> supplier;
    private T resolved;

    private LazyOptional(@Nullable NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    public Optional<T> resolve() {
        if (!isPresent()) {
            return Optional.empty();
        }
        if (resolved == null) {
            // A null from the supplier is retried on the next call and Optional.of throws
            // NullPointerException, where Forge throws IllegalStateException.
            resolved = supplier.get();
        }
        return Optional.of(resolved);
    }

    public void ifPresent(Consumer<? super T> consumer) {
        resolve().ifPresent(consumer);
    }
}
