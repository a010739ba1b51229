package net.minecraft.world.phys.shapes;

import java.util.List;

/** Stand-in for the game's voxel shape: a union of boxes in block units. */
public final class VoxelShape {
    final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** forAllBoxes */
    public void m_83286_(Shapes.DoubleLineConsumer consumer) {
        for (double[] b : boxes) {
            consumer.consume(b[0], b[1], b[2], b[3], b[4], b[5]);
        }
    }

    public List<double[]> boxes() {
        return boxes;
    }
}
