package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's shape factory. */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return m_83048_(0, 0, 0, 1, 1, 1);
    }

    /** box */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new double[]{x1, y1, z1, x2, y2, z2}));
    }

    /** or */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        // Boxes are only appended, not merged as in the game's or, so overlaps stay separate.
        List<double[]> boxes = new ArrayList<>(a.boxes);
        boxes.addAll(b.boxes);
        return new VoxelShape(boxes);
    }

    /** Stand-in for the game's six-double consumer. */
    @FunctionalInterface
    public interface DoubleLineConsumer {
        void consume(double x1, double y1, double z1, double x2, double y2, double z2);
    }
}
