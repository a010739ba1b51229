package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/** Stand-in for the game's block state property. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return type;
    }

    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    @Override
    public String toString() {
        return name;
    }
}
