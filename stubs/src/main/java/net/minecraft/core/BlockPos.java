package net.minecraft.core;

/** Stand-in for the game's block position. */
public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        // Always a new object; the game's offset returns this same position when all three steps
        // are zero.
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** relative(direction, steps) */
    public BlockPos m_5484_(Direction direction, int steps) {
        return offset(direction.stepX() * steps, direction.stepY() * steps, direction.stepZ() * steps);
    }

    public BlockPos relative(Direction direction) {
        return m_5484_(direction, 1);
    }

    /** above(n) */
    public BlockPos m_6630_(int n) {
        return offset(0, n, 0);
    }

    /** below(n) */
    public BlockPos m_6625_(int n) {
        return offset(0, -n, 0);
    }

    /** Packed into one long, as the game writes it to a buffer. */
    public long asLong() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | ((long) m_123342_() & 0xFFFL);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
