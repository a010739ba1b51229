package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

/** Stand-in for the game's enum-valued block state property. */
public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> type, Collection<T> values) {
        super(name);
        // The class argument is not kept, and values sharing a name are accepted, where the game
        // throws IllegalArgumentException.
        this.values = List.copyOf(values);
    }

    /** create(name, class, filter) */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61594_(String name, Class<T> type, Predicate<T> filter) {
        List<T> allowed = new ArrayList<>();
        for (T value : type.getEnumConstants()) {
            if (filter.test(value)) {
                allowed.add(value);
            }
        }
        return new EnumProperty<>(name, type, allowed);
    }

    @Override
    public Collection<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        return value.m_7912_();
    }

    @Override
    public Optional<T> getValue(String name) {
        return values.stream().filter(v -> v.m_7912_().equals(name)).findFirst();
    }
}
