package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/** Stand-in for the game's block state property. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    /**
     * Only the name; the game's also lists class and values.
     */
    @Override
    public String toString() {
        return name;
    }
}
