// Stand-in written for this mod's callers: the game's font, measured with DejaVu Sans exactly as GuiGraphics draws it.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSequence.Run;

/**
 * Stand-in for the game's font. Glyphs come from DejaVu Sans at 9 GUI pixels; each character
 * advances by a whole number of half GUI pixels (one image pixel at GuiGraphics' scale of 2), bold
 * characters one GUI pixel more, as in the game. Widths are rounded up to whole GUI pixels.
 */
public class Font {
    /** The family drawn and measured. */
    public static final String FAMILY = "DejaVu Sans";
    /** The glyph size in GUI pixels. */
    public static final float SIZE = 9.0F;
    /** The baseline, in GUI pixels below the top of a line. */
    public static final int BASELINE = 7;

    private static final java.awt.Font[] FACES = new java.awt.Font[4];
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final Map<Character, Integer> HALF_ADVANCES = new ConcurrentHashMap<>();

    static {
        java.awt.Font base = new java.awt.Font(FAMILY, java.awt.Font.PLAIN, 1).deriveFont(SIZE);
        for (int i = 0; i < 4; i++) {
            FACES[i] = base.deriveFont(i, SIZE); // PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3
        }
    }

    /** lineHeight */
    public final int f_92710_ = 9;

    /** The Java2D face for a style, sized in GUI pixels. */
    public java.awt.Font face(Style style) {
        return FACES[(style.isBold() ? 1 : 0) | (style.isItalic() ? 2 : 0)];
    }

    /** How far one character moves the pen, in half GUI pixels. */
    public int halfAdvance(char c, Style style) {
        if (c < ' ') {
            return 0;
        }
        int plain = HALF_ADVANCES.computeIfAbsent(c,
                k -> (int) Math.round(FACES[0].getStringBounds(String.valueOf(k), FRC).getWidth() * 2));
        return plain + (style.isBold() ? 2 : 0);
    }

    /** Width of styled runs in half GUI pixels. */
    public int halfWidth(List<Run> runs) {
        int w = 0;
        for (Run run : runs) {
            for (int i = 0; i < run.text().length(); i++) {
                w += halfAdvance(run.text().charAt(i), run.style());
            }
        }
        return w;
    }

    private static int whole(int half) {
        return (half + 1) / 2;
    }

    /** width(text) */
    public int m_92852_(FormattedText text) {
        return whole(halfWidth(text.runs()));
    }

    /** width(string); section-sign codes format it, as they do when it is drawn */
    public int m_92895_(String text) {
        return whole(halfWidth(Component.m_237113_(text).runs()));
    }

    /** width(sequence) */
    public int width(FormattedCharSequence text) {
        return whole(halfWidth(text.runs()));
    }

    /** substrByWidth: the longest start of the text, styles kept, no wider than width */
    public FormattedText m_92854_(FormattedText text, int width) {
        List<Run> out = new ArrayList<>();
        int left = width * 2;
        for (Run run : text.runs()) {
            int i = 0;
            while (i < run.text().length()) {
                int a = halfAdvance(run.text().charAt(i), run.style());
                if (a > left) {
                    break;
                }
                left -= a;
                i++;
            }
            if (i > 0) {
                out.add(new Run(run.text().substring(0, i), run.style()));
            }
            if (i < run.text().length()) {
                break;
            }
        }
        return FormattedText.of(out);
    }

    /** split: word-wraps into lines no wider than width; a word longer than a line is cut */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<Run> runs = text.runs();
        StringBuilder chars = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        for (Run run : runs) {
            chars.append(run.text());
            for (int i = 0; i < run.text().length(); i++) {
                styles.add(run.style());
            }
        }
        List<FormattedCharSequence> lines = new ArrayList<>();
        int max = Math.max(1, width) * 2;
        int n = chars.length();
        int start = 0;
        int used = 0;
        int lastSpace = -1;
        int i = 0;
        while (i < n) {
            char c = chars.charAt(i);
            if (c == '\n') {
                lines.add(line(chars, styles, start, i));
                start = ++i;
                used = 0;
                lastSpace = -1;
                continue;
            }
            int a = halfAdvance(c, styles.get(i));
            if (used + a > max && i > start) {
                if (c == ' ') {
                    lines.add(line(chars, styles, start, i));
                    start = ++i;
                } else if (lastSpace > start) {
                    lines.add(line(chars, styles, start, lastSpace));
                    start = lastSpace + 1;
                } else {
                    lines.add(line(chars, styles, start, i));
                    start = i;
                }
                used = 0;
                for (int k = start; k < i; k++) {
                    used += halfAdvance(chars.charAt(k), styles.get(k));
                }
                lastSpace = -1;
                continue;
            }
            if (c == ' ') {
                lastSpace = i;
            }
            used += a;
            i++;
        }
        if (start < n) {
            lines.add(line(chars, styles, start, n));
        }
        return lines;
    }

    /** The characters [from, to) as runs of equal style. */
    private static FormattedCharSequence line(CharSequence chars, List<Style> styles, int from, int to) {
        List<Run> out = new ArrayList<>();
        int runStart = from;
        for (int i = from + 1; i <= to; i++) {
            if (i == to || !styles.get(i).equals(styles.get(runStart))) {
                out.add(new Run(chars.subSequence(runStart, i).toString(), styles.get(runStart)));
                runStart = i;
            }
        }
        return FormattedCharSequence.of(out);
    }
}
