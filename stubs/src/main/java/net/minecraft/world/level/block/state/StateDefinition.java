package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for the game's block state definition: the owner's properties and its states. */
public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final Function<StateDefinition<O, S>, S> firstState;

    private StateDefinition(List<Property<?>> properties, Function<StateDefinition<O, S>, S> firstState) {
        this.properties = List.copyOf(properties);
        this.firstState = firstState;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    /** any: a state with each property at its first value */
    public S m_61090_() {
        // Calls the create function each time; the game returns one prebuilt state.
        return firstState.apply(this);
    }

    /** Stand-in for the definition builder. */
    public static final class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();

        /** add */
        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> property : added) {
                // Only duplicates are checked; the game also rejects bad names and single-valued
                // properties.
                if (properties.stream().anyMatch(p -> p.getName().equals(property.getName()))) {
                    throw new IllegalArgumentException("Duplicate property " + property.getName());
                }
                properties.add(property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Function<StateDefinition<O, S>, S> firstState) {
            return new StateDefinition<>(properties, firstState);
        }
    }
}
