package dev.ixbetor.guild.board;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

/**
 * One cell of the 3-wide, 3-high quest board structure, described relative to the core: its
 * offset {@code height} blocks up and {@code sideways} blocks along the axis rotated from the
 * board's facing.
 *
 * <p>{@link #CORE} (bottom centre) holds the board block and its block entity; the other eight
 * cells are part blocks.
 */
public enum BoardSegment implements StringRepresentable {
    /**
     * Arguments are (sideways, height), with sideways in -1..1 and height in 0..2.
     */
    BOTTOM_LEFT(-1, 0),
    BOTTOM_CENTER(0, 0),
    BOTTOM_RIGHT(1, 0),
    MID_LEFT(-1, 1),
    MID_CENTER(0, 1),
    MID_RIGHT(1, 1),
    TOP_LEFT(-1, 2),
    TOP_CENTER(0, 2),
    TOP_RIGHT(1, 2);

    /**
     * CORE has offset (0, 0), so offsetFrom(core, facing) returns the core itself.
     */
    public static final BoardSegment CORE = BOTTOM_CENTER;
    /**
     * all() hands out this shared array, so callers must not modify it.
     */
    private static final BoardSegment[] VALUES = values();

    private final int sideways;
    private final int height;

    BoardSegment(int sideways, int height) {
        this.sideways = sideways;
        this.height = height;
    }

    /** Blocks sideways from the core (-1 on the left edge, 1 on the right edge). */
    public int sideways() {
        return sideways;
    }

    /** Blocks above the core. */
    public int height() {
        return height;
    }

    public boolean isCore() {
        return this == CORE;
    }

    public boolean isLeftEdge() {
        return sideways == -1;
    }

    public boolean isRightEdge() {
        return sideways == 1;
    }

    public boolean isLegRow() {
        return height == 0;
    }

    /** Non-leg rows form the panel. */
    public boolean isPanel() {
        return height > 0;
    }

    /** The lowest panel row. */
    public boolean isPanelBottom() {
        return height == 1;
    }

    public boolean isTopEdge() {
        return height == 2;
    }

    /** World position of this segment given the core's world position and the facing. */
    public BlockPos offsetFrom(BlockPos core, Direction facing) {
        // For example, TOP_RIGHT (1, 2) lies one block along the rotated axis and two blocks up
        // from the core.
        return core.m_5484_(facing.m_122427_(), sideways).m_6630_(height);
    }

    /** The core's world position given THIS segment's world position and the facing. */
    public BlockPos coreFrom(BlockPos pos, Direction facing) {
        // This is the exact inverse of offsetFrom: coreFrom(offsetFrom(c, f), f) equals c for
        // every segment.
        return pos.m_5484_(facing.m_122427_(), -sideways).m_6625_(height);
    }

    @Override
    public String m_7912_() {
        // This is the stored state value, e.g. "top_right". Renaming a constant changes it.
        return name().toLowerCase(Locale.ROOT);
    }

    public static BoardSegment[] all() {
        return VALUES;
    }
}
