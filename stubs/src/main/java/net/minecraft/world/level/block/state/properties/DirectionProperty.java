package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/** Stand-in for the game's direction-valued block state property. */
public final class DirectionProperty extends EnumProperty<Direction> {
    private DirectionProperty(String name, List<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty horizontal(String name) {
        return new DirectionProperty(name, List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    }
}
