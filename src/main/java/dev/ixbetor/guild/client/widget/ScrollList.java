package dev.ixbetor.guild.client.widget;

import dev.ixbetor.guild.client.GuiUtil.Palette;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Scroll bookkeeping for a vertically scrolling list of fixed-height rows. The screen owns row
 * construction; this owns which slice of it is visible.
 */
public final class ScrollList {

    private final int rowHeight;
    private final int visibleRows;

    private int scroll;
    private int totalRows;

    public ScrollList(int rowHeight, int visibleRows) {
        this.rowHeight = rowHeight;
        this.visibleRows = visibleRows;
    }

    public void setTotalRows(int totalRows) {
        // A negative total counts as empty. The scroll is re-clamped so a shrinking list never
        // leaves it past the end.
        this.totalRows = Math.max(0, totalRows);
        clamp();
    }

    /** Index of the first row to draw. */
    public int firstVisibleRow() {
        return scroll;
    }

    /** One past the last row to draw. */
    public int lastVisibleRow() {
        return Math.min(totalRows, scroll + visibleRows);
    }

    public int visibleRows() {
        return visibleRows;
    }

    public int rowHeight() {
        return rowHeight;
    }

    public boolean canScroll() {
        return totalRows > visibleRows;
    }

    /** Scroll by whole rows; returns whether anything moved. */
    public boolean scrollBy(int rows) {
        int previous = scroll;
        scroll += rows;
        clamp();
        return scroll != previous;
    }

    public void reset() {
        // Zero is always within range, so no clamp is needed.
        scroll = 0;
    }

    private void clamp() {
        // The furthest scroll shows the last full page. For example, 25 rows with 10 visible gives
        // a maximum of 15.
        int max = Math.max(0, totalRows - visibleRows);
        scroll = Math.max(0, Math.min(max, scroll));
    }

    /** A four-pixel-wide scrollbar track and thumb at {@code x}, drawn only when the list can scroll. */
    public void renderScrollbar(GuiGraphics gg, int x, int y, int height) {
        if (!canScroll()) {
            return;
        }
        gg.m_280509_(x, y, x + 4, y + height, Palette.FRAME_DARK);

        // The thumb is proportional to the visible share but never shorter than 12 pixels. The
        // max(1, …) keeps the divisor above zero.
        int thumbHeight = Math.max(12, height * visibleRows / Math.max(1, totalRows));
        int travel = height - thumbHeight;
        int maxScroll = Math.max(1, totalRows - visibleRows);
        // For example, with height 100, 25 rows and 10 visible, the thumb is 40 and travel is 60.
        // At scroll 15 the thumb sits at y + 60, flush with the bottom.
        int thumbY = y + travel * scroll / maxScroll;
        gg.m_280509_(x, thumbY, x + 4, thumbY + thumbHeight, -4881589);
        gg.m_280509_(x, thumbY, x + 4, thumbY + 1, -7708362);
    }
}
