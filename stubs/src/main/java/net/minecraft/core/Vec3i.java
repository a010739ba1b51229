package net.minecraft.core;

/** Stand-in for the game's integer vector. */
public class Vec3i {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() {
        return x;
    }

    /** getY */
    public int m_123342_() {
        return y;
    }

    /** getZ */
    public int m_123343_() {
        return z;
    }

    public double distSqr(Vec3i other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** closerThan */
    public boolean m_123314_(Vec3i other, double distance) {
        return distSqr(other) < distance * distance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        // Gives "1 2 3" for (1, 2, 3) in this stub, unlike the game's Vec3i, whose text labels
        // each coordinate by name.
        return x + " " + y + " " + z;
    }
}
