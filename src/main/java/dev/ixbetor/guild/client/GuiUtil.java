package dev.ixbetor.guild.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * Static drawing helpers — the "Aged Parchment" design language in code.
 *
 * <p>Nothing here holds state; everything is a plain {@code GuiGraphics} call. Centralising the
 * panel geometry, palette and text wrapping means the screen classes only describe layout and
 * content.
 */
public final class GuiUtil {

    private GuiUtil() {}

    // -- Palette ----------------------------------------------------------------------------

    /** Colours of the "Aged Parchment" theme, as ARGB. */
    public static final class Palette {

        private Palette() {}

        // Surfaces
        public static final int CORK          = 0xFFB5834B; // cork-board background
        public static final int CORK_DARK     = 0xFF8A6136; // darker cork
        public static final int CORK_SPECK    = 0x33000000; // cork texture speck (translucent black)

        // Wood / frames
        public static final int FRAME         = 0xFF6B4423; // dark-wood frame
        public static final int FRAME_LIGHT   = 0xFF8B5A2E; // frame highlight
        public static final int FRAME_DARK    = 0xFF432A15; // frame shadow

        // Parchment (the signature light panel)
        public static final int PARCHMENT     = 0xFFEFE0BC; // quest sheet base
        public static final int PARCHMENT_SHADE  = 0xFFD9C79B; // parchment shadow / underside
        public static final int PARCHMENT_EDGE   = 0xFFB9A473; // torn-edge tint
        public static final int PARCHMENT_LOCKED = 0xFF8F8875; // locked quest — faded stone

        // Ink and text
        public static final int INK           = 0xFF3B2B14; // primary body text
        public static final int INK_SOFT      = 0xFF6B5836; // secondary / brown text

        // Tabs
        public static final int TAB_ACTIVE    = 0xFFB5834B; // same as the cork
        public static final int TAB_IDLE      = 0xFF5A4227; // dark stained frame

        // Shadow / vignette / overlays
        public static final int SHADOW        = 0x66000000;
        public static final int VIGNETTE      = 0x88000000;

        // Accents
        public static final int PIN           = 0xFFB03A2E; // pin head red
        public static final int PIN_LIGHT     = 0xFFE05A4A;
        public static final int GOLD          = 0xFFFFC94A; // coins
        public static final int GOLD_DARK     = 0xFFA8801F;
        public static final int GREEN         = 0xFF8BC34A;
        public static final int RED           = 0xFFEF5350;

        // Generic utility panel
        public static final int PANEL             = 0xF01A1410;
        public static final int PANEL_BORDER      = 0xFF6B4423;
        public static final int BAR_BACK          = 0xFF2A2016; // progress track
        public static final int BAR_FILL          = 0xFF7CB342; // progress fill
    }

    // -- Generic panels ---------------------------------------------------------------------

    /** A bordered flat rectangle (border + single bright/dark pixel lines for depth). */
    public static void panel(GuiGraphics gg, int x, int y, int w, int h, int fill, int border) {
        // The border colour covers the whole rectangle first and the fill is inset by 1px, leaving
        // a 1px border; the highlight and shadow rows are drawn last so they sit on top of the
        // fill. With h of 3 or less the two rows overlap, and the shadow wins because it is drawn
        // later.
        gg.m_280509_(x, y, x + w, y + h, border);
        gg.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        gg.m_280509_(x + 1, y + 1, x + w - 1, y + 2, lighten(fill, 0.18f));      // top highlight
        gg.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, darken(fill, 0.25f)); // bottom shadow
    }

    /** The textured board surface — a base fill and sparse specks. */
    public static void corkBoard(GuiGraphics gg, int x, int y, int w, int h) {
        // Base colour.
        gg.m_280509_(x, y, x + w, y + h, Palette.CORK);

        // Deterministic sparse speckles (darker dots) so the board has texture without alloc/RNG.
        // Use a tiny hash of the coordinates, so the pattern is stable frame-to-frame.
        for (int sy = 0; sy < h; sy += 7) {
            // Speck rows are 7px apart, and every other row starts 4px in (row 0 at 0, row 7 at 4,
            // row 14 at 0), so the specks stagger instead of forming columns.
            for (int sx = (sy / 7 % 2) * 4; sx < w; sx += 9) {
                // The mask leaves 0..7 and three of those eight values get a speck. For example,
                // sx=0, 9 and 18 on row 0 hash to 0, 1 and 2 and get specks, while sx=27 hashes to
                // 3 and does not.
                int hash = (sx * 17 + sy * 31) & 7;
                if (hash < 3) {
                    // A 2x2 speck near the right or bottom edge can spill 1px past the board; the
                    // wood frame drawn afterwards covers that strip.
                    gg.m_280509_(x + sx, y + sy, x + sx + 2, y + sy + 2, Palette.CORK_SPECK);
                }
            }
        }

        // Thick wood frame around the board.
        woodFrame(gg, x - 6, y - 6, w + 12, h + 12, 6);
    }

    /** A chunky dark-wood frame with a top/left highlight and bottom/right shadow for shape. */
    public static void woodFrame(GuiGraphics gg, int x, int y, int w, int h, int thickness) {
        // Only the border bands are drawn and the interior is left untouched, so call this over an
        // area that is already filled.
        gg.m_280509_(x, y, x + w, y + thickness, Palette.FRAME);                       // top
        gg.m_280509_(x, y + h - thickness, x + w, y + h, Palette.FRAME);               // bottom
        gg.m_280509_(x, y, x + thickness, y + h, Palette.FRAME);                       // left
        gg.m_280509_(x + w - thickness, y, x + w, y + h, Palette.FRAME);               // right
        // highlight top/left, shadow bottom/right
        gg.m_280509_(x, y, x + w, y + 1, Palette.FRAME_LIGHT);
        // Order matters at the corners: the left highlight comes after the bottom shadow, so the
        // bottom-left pixel is light, and the right shadow comes after the top highlight, so the
        // top-right pixel is dark.
        gg.m_280509_(x, y + h - 1, x + w, y + h, Palette.FRAME_DARK);
        gg.m_280509_(x, y, x + 1, y + h, Palette.FRAME_LIGHT);
        gg.m_280509_(x + w - 1, y, x + w, y + h, Palette.FRAME_DARK);
    }

    /** Full-screen edge vignette — a vertical gradient that darkens the top and bottom strips. */
    public static void vignette(GuiGraphics gg, int screenW, int screenH) {
        // On screens shorter than 2 * band (80px) the top and bottom strips overlap.
        final int band = 40;
        // Top strip fading darker toward the edge.
        gg.m_280024_(0, 0, screenW, band, Palette.VIGNETTE, 0x00000000);
        // Bottom strip fading darker toward the edge.
        gg.m_280024_(0, screenH - band, screenW, screenH, 0x00000000, Palette.VIGNETTE);
    }

    // -- Parchment --------------------------------------------------------------------------

    /**
     * A parchment sheet: drop-shadow, base fill, darker underside, top rim and scattered
     * bites along the sides. {@code jitter} feeds the deterministic edge variation so each card
     * looks slightly hand-torn but stable. {@code locked} swaps the fill to the faded-stone
     * parchment.
     */
    public static void parchment(GuiGraphics gg, int x, int y, int w, int h, int jitter, boolean locked) {
        int base = locked ? Palette.PARCHMENT_LOCKED : Palette.PARCHMENT;
        // Locked sheets derive their underside by darkening the stone colour 15%, while normal
        // sheets use the fixed shade colour.
        int under = locked ? darken(Palette.PARCHMENT_LOCKED, 0.15f) : Palette.PARCHMENT_SHADE;

        // Drop shadow.
        gg.m_280509_(x + 2, y + 2, x + w + 2, y + h + 2, Palette.SHADOW);
        // Base.
        gg.m_280509_(x, y, x + w, y + h, base);
        // Darker underside (lower pixels).
        gg.m_280509_(x, y + h - 4, x + w, y + h, under);
        // Torn/rough top edge: a 1px darker rim line.
        gg.m_280509_(x, y, x + w, y + 1, Palette.PARCHMENT_EDGE);

        // Scatter small rough bites along the left and right edges, deterministically from jitter.
        int seed = jitter;
        // Bites are checked every 3px and each is 2px tall; i stays below h - 2, so the lowest
        // bite ends on the sheet's last row.
        for (int i = 2; i < h - 2; i += 3) {
            // This is the classic linear congruential step, and int overflow wrapping mod 2^32 is
            // part of it. The same jitter therefore gives the same bites every frame.
            seed = seed * 1103515245 + 12345;
            // Bit 16 is used instead of bit 0 because the low bits of this generator repeat with a
            // very short period.
            int biteLeft = (seed >>> 16) & 1;
            seed = seed * 1103515245 + 12345;
            int biteRight = (seed >>> 16) & 1;
            if (biteLeft == 1) {
                gg.m_280509_(x, y + i, x + 1, y + i + 2, 0x00000000);
                gg.m_280509_(x + 1, y + i, x + 2, y + i + 2, Palette.PARCHMENT_EDGE);
            }
            if (biteRight == 1) {
                gg.m_280509_(x + w - 1, y + i, x + w, y + i + 2, 0x00000000);
                gg.m_280509_(x + w - 2, y + i, x + w - 1, y + i + 2, Palette.PARCHMENT_EDGE);
            }
        }
    }

    /**
     * A single pin stuck into the cork: a red head with drop shadow.
     *
     * @param cx horizontal centre of the head
     * @param cy vertical centre of the head
     */
    public static void pin(GuiGraphics gg, int cx, int cy) {
        // Shadow below the head.
        gg.m_280509_(cx - 1, cy + 3, cx + 1, cy + 5, Palette.SHADOW);
        // Red pin head.
        gg.m_280509_(cx - 3, cy - 2, cx + 3, cy + 3, Palette.PIN);
        // Bright top highlight.
        gg.m_280509_(cx - 2, cy - 1, cx + 1, cy + 0, Palette.PIN_LIGHT);
    }

    /**
     * A wax seal drawn with {@code fill} calls: a coloured circle, an optional small bright dot
     * that travels around the rim, and a centred letter glyph.
     */
    public static void seal(GuiGraphics gg, Font font, int cx, int cy, int radius, int color,
            String glyph, boolean spinning, float spinPhase) {
        // Crude disc: naive circle via horizontal scanlines, lower part shaded darker.
        int outline = darken(color, 0.35f);
        for (int dy = -radius; dy <= radius; dy++) {
            // Each scanline is 2 * halfWidth + 1 pixels wide and centred on cx. The max(0, ...)
            // keeps sqrt off negative input.
            int halfWidth = (int) Math.sqrt(Math.max(0, radius * radius - dy * dy));
            // Integer division decides the shading; with radius 6, rows dy = 3..6 get the darker
            // colour.
            if (dy > radius / 3) {
                gg.m_280509_(cx - halfWidth, cy + dy, cx + halfWidth + 1, cy + dy + 1, outline);
            } else {
                // The body is forced opaque so a translucent seal colour cannot let the card show
                // through.
                gg.m_280509_(cx - halfWidth, cy + dy, cx + halfWidth + 1, cy + dy + 1, opaque(color));
            }
        }
        if (spinning) {
            // A small bright dot that sweeps around the face to fake a slow rotation.
            double a = (spinPhase % 2.0f) * Math.PI;
            int sx = cx + (int) (Math.cos(a) * (radius - 1));
            // The radius - 1 keeps the dot on the rim rather than outside the disc.
            int sy = cy + (int) (Math.sin(a) * (radius - 1));
            gg.m_280509_(sx, sy, sx + 2, sy + 2, 0x88FFFFFF);
        }
        // Letter glyph, centred.
        gg.m_280056_(font, glyph, cx - font.m_92895_(glyph) / 2, cy - 4, 0xFF201408, false);
    }

    // -- Bars / checkboxes / icons ---------------------------------------------------------

    /** A framed progress bar: dark well, coloured fill (0-1) plus a 1px lighter-top edge. */
    public static void progressBar(GuiGraphics gg, int x, int y, int w, int h, float fraction, int fillColor) {
        // The dark well extends 1px beyond the rectangle on every side, so the bar occupies (w+2)
        // x (h+2).
        gg.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, Palette.FRAME_DARK);
        gg.m_280509_(x, y, x + w, y + h, Palette.BAR_BACK);
        // Fraction is clamped to 0..1 and the result is truncated. For example, w=100 and 0.456
        // give 45. A NaN fraction also ends up as 0.
        int filled = (int) (w * Math.max(0f, Math.min(1f, fraction)));
        if (filled > 0) {
            gg.m_280509_(x, y, x + filled, y + h, fillColor);
            gg.m_280509_(x, y, x + filled, y + 1, lighten(fillColor, 0.3f));
        }
    }

    /** A small checkbox: empty box, or a green box with a tick when {@code checked}. */
    public static void checkbox(GuiGraphics gg, int x, int y, boolean checked) {
        gg.m_280509_(x, y, x + 8, y + 8, Palette.INK_SOFT);
        gg.m_280509_(x + 1, y + 1, x + 7, y + 7, checked ? Palette.GREEN : 0xFFE8DCBB);
        if (checked) {
            // Draw a little tick mark.
            gg.m_280509_(x + 2, y + 4, x + 4, y + 6, Palette.INK);
            gg.m_280509_(x + 4, y + 2, x + 6, y + 5, Palette.INK);
        }
    }

    /** A tiny padlock icon: shackle arc, body, keyhole. */
    public static void padlock(GuiGraphics gg, int x, int y) {
        gg.m_280509_(x + 2, y, x + 7, y + 1, 0xFF4A4A4A);     // shackle top
        gg.m_280509_(x + 1, y + 1, x + 3, y + 4, 0xFF4A4A4A); // shackle left
        gg.m_280509_(x + 6, y + 1, x + 8, y + 4, 0xFF4A4A4A); // shackle right
        gg.m_280509_(x, y + 4, x + 9, y + 10, 0xFF6E6E6E);     // body
        gg.m_280509_(x + 4, y + 6, x + 5, y + 8, 0xFF2B2B2B);  // keyhole
    }

    // -- Pose helpers ------------------------------------------------------------------------

    /** Wrap a draw in a rotation about a screen pivot. */
    public static void rotated(GuiGraphics gg, float degrees, float pivotX, float pivotY, Runnable draw) {
        PoseStack pose = gg.m_280168_();
        pose.m_85836_();
        // The pivot offset is applied, then the rotation, then the negated offset, so the rotation
        // turns about (pivotX, pivotY) rather than the screen origin.
        pose.m_252880_(pivotX, pivotY, 0.0f);
        pose.m_252781_(Axis.f_252403_.m_252977_(degrees));
        pose.m_252880_(-pivotX, -pivotY, 0.0f);
        draw.run();
        pose.m_85849_();
    }

    /** Wrap a draw with a z offset (used for hover "elevation"). */
    public static void elevated(GuiGraphics gg, float z, Runnable draw) {
        PoseStack pose = gg.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0.0f, 0.0f, z);
        draw.run();
        pose.m_85849_();
    }

    // -- Modal backdrop --------------------------------------------------------------------

    /** Darken the entire screen behind a modal. */
    public static void modalBackdrop(GuiGraphics gg, int screenW, int screenH) {
        // Blending is enabled so the 0xB0 alpha darkens what lies beneath. It is switched off
        // afterwards regardless of its earlier state, so a caller that needs blending again must
        // re-enable it.
        RenderSystem.enableBlend();
        gg.m_280509_(0, 0, screenW, screenH, 0xB0000000);
        RenderSystem.disableBlend();
    }

    // -- Slot grid --------------------------------------------------------------------------

    /**
     * Vanilla 18px slot grid at {@code (x, y)} in {@code cols × rows}. Darkened cells with a
     * 1px darker top-left rim and a lighter bottom-right rim (read as inset wells).
     */
    public static void slotGrid(GuiGraphics gg, int x, int y, int cols, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // The cell starts 1px left of and above the slot origin, so the 16px area at (x +
                // col*18, y + row*18) sits inside its 1px border. For example, x=100 and col=2
                // give px=135.
                int px = x + col * 18 - 1;
                int py = y + row * 18 - 1;
                // Outer border.
                gg.m_280509_(px,        py,        px + 18, py + 18, 0xFF2A2118);
                // Inner well.
                gg.m_280509_(px + 1,    py + 1,    px + 17, py + 17, 0xFF4A3A26);
                // Top-left dark rim.
                gg.m_280509_(px,        py,        px + 18, py + 1,  0xFF201810);
                gg.m_280509_(px,        py,        px + 1,  py + 18, 0xFF201810);
                // Bottom-right lighter rim.
                gg.m_280509_(px + 17,   py + 1,    px + 18, py + 18, 0xFF6B5638);
                gg.m_280509_(px + 1,    py + 17,   px + 18, py + 18, 0xFF6B5638);
            }
        }
    }

    // -- Wrapping ---------------------------------------------------------------------------

    /** Split a {@link Component} into wrapped lines at the given pixel width. */
    public static List<FormattedCharSequence> wrap(Font font, Component text, int width) {
        return font.m_92923_(text, width);
    }

    /**
     * Draw a wrapped text block and return the pixel height it occupied. Used for descriptions
     * so variable-length text grows the quest card instead of overflowing it.
     */
    public static int drawWrapped(GuiGraphics gg, Font font, Component text, int x, int y, int width, int color) {
        List<FormattedCharSequence> lines = wrap(font, text, width);
        int cy = y;
        for (FormattedCharSequence line : lines) {
            gg.m_280649_(font, line, x, cy, color, false);
            // The returned height is the line count times font.f_92710_, and an empty list returns
            // 0.
            cy += font.f_92710_;
        }
        return cy - y;
    }

    /** Truncate {@code text} to fit {@code maxWidth}, appending an ellipsis if it had to be cut. */
    public static Component trimToWidth(Font font, Component text, int maxWidth) {
        // Text that already fits is returned as is, keeping its full component structure.
        if (font.m_92852_(text) <= maxWidth) {
            return text;
        }
        // The ellipsis width is reserved first, so the text plus the ellipsis fits maxWidth.
        FormattedText trimmed = font.m_92854_(text, maxWidth - font.m_92895_("…"));
        // getString() flattens the trimmed text, so styling on inner parts is dropped, and only
        // the style taken from the original via m_7383_ is reapplied.
        return net.minecraft.network.chat.Component.m_237113_(trimmed.getString() + "…").m_130948_(text.m_7383_());
    }

    // -- Color math -------------------------------------------------------------------------

    /** Lighten an opaque-or-translucent ARGB colour toward white by {@code t} ∈ [0,1]. */
    public static int lighten(int argb, float t) {
        return blend(argb, 0xFFFFFFFF, t);
    }

    /** Darken an ARGB colour toward black by {@code t} ∈ [0,1]. */
    public static int darken(int argb, float t) {
        return blend(argb, 0xFF000000, t);
    }

    /** Linear blend of the RGB channels of two colours, keeping the alpha of {@code a}; {@code t} = 0 gives {@code a}, 1 gives {@code b}. */
    public static int blend(int a, int b, float t) {
        // t is clamped, so every channel stays within 0..255 and the result needs no masking.
        float u = Math.max(0f, Math.min(1f, t));
        // Alpha comes only from a, so lighten and darken keep a translucent colour translucent.
        int aa = (a >>> 24) & 0xFF;
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;
        // The cast truncates. For example, darkening red 0xEF (239) by 0.15 gives 239 - 35.85 =
        // 203.15, which becomes 203.
        int r = (int) (ar + (br - ar) * u);
        int g = (int) (ag + (bg - ag) * u);
        int blu = (int) (ab + (bb - ab) * u);
        return (aa << 24) | (r << 16) | (g << 8) | blu;
    }

    /** Force an ARGB colour fully opaque. */
    public static int opaque(int argb) {
        return 0xFF000000 | (argb & 0x00FFFFFF);
    }
}
