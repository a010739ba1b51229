package net.minecraft.core;

import java.util.Locale;

/** Stand-in for the game's six directions. */
public enum Direction implements net.minecraft.util.StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int stepX() {
        return x;
    }

    public int stepY() {
        return y;
    }

    public int stepZ() {
        return z;
    }

    public boolean isHorizontal() {
        return y == 0;
    }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return m_122427_().m_122424_();
    }

    @Override
    public String m_7912_() {
        return getName();
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Direction byName(String name) {
        for (Direction d : values()) {
            if (d.getName().equalsIgnoreCase(name)) {
                return d;
            }
        }
        return null;
    }
}
