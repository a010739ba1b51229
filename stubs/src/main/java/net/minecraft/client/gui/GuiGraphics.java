// Stand-in written for this mod's callers: the game's GUI drawing context, drawing with Java2D onto an image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSequence.Run;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;

/**
 * Stand-in for the game's GUI drawing context. Coordinates are GUI pixels; the image holds
 * {@link #SCALE} image pixels per GUI pixel. Everything drawn goes through the pose stack's
 * transform, and draw order is call order (the pose's z is not used). The image starts filled with
 * a plain backdrop standing for the world behind the GUI.
 */
public class GuiGraphics {
    /** Image pixels per GUI pixel. */
    public static final int SCALE = 2;
    /** What the world behind the GUI looks like here. */
    public static final int BACKDROP = 0xFF5B6B57;

    private static final Font ICON_FONT = new Font();

    private final PoseStack pose = new PoseStack();
    private final BufferedImage image;
    private final Graphics2D g;
    private final int guiWidth;
    private final int guiHeight;

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.image = new BufferedImage(guiWidth * SCALE, guiHeight * SCALE, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setColor(new Color(BACKDROP, true));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public BufferedImage image() {
        return image;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** Points the Java2D transform at the current pose, in GUI pixels. */
    private void applyPose() {
        AffineTransform t = AffineTransform.getScaleInstance(SCALE, SCALE);
        t.concatenate(pose.transform());
        g.setTransform(t);
    }

    private void fillBox(float x1, float y1, float x2, float y2, int argb) {
        if ((argb >>> 24) == 0) {
            return;
        }
        applyPose();
        g.setColor(new Color(argb, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** fill: ARGB, alpha blended; the corners may come in any order */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fillBox(x1, y1, x2, y2, color);
    }

    /** fillGradient: colorFrom along the top edge to colorTo along the bottom edge */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        applyPose();
        int top = Math.min(y1, y2);
        int bottom = Math.max(y1, y2);
        if (bottom == top || x1 == x2) {
            return;
        }
        g.setPaint(new GradientPaint(0, top, new Color(colorFrom, true), 0, bottom, new Color(colorTo, true)));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), top, Math.abs(x2 - x1), bottom - top));
    }

    // -- Text ---------------------------------------------------------------------------------

    /** drawString(font, string, x, y, color, shadow); section-sign codes apply */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawRuns(font, Component.m_237113_(text).runs(), x, y, color, shadow);
    }

    /** drawString(font, component, x, y, color, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawRuns(font, text.runs(), x, y, color, shadow);
    }

    /** drawString(font, sequence, x, y, color, shadow) */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawRuns(font, text.runs(), x, y, color, shadow);
    }

    /** Draws runs with their style colours (the given colour where unset) and returns the end x. */
    private int drawRuns(Font font, List<Run> runs, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000; // a colour without alpha is drawn opaque, as in the game
        }
        if (shadow) {
            drawRunsAt(font, runs, x + 1, y + 1, color, true);
        }
        int half = drawRunsAt(font, runs, x, y, color, false);
        return x + (half + 1) / 2 + (shadow ? 1 : 0);
    }

    /** Draws the runs character by character at the font's advances; returns the width in half pixels. */
    private int drawRunsAt(Font font, List<Run> runs, int x, int y, int color, boolean shadow) {
        applyPose();
        int pen = 0;
        float baseline = y + Font.BASELINE;
        for (Run run : runs) {
            Style style = run.style();
            int rgb = style.getColor() != null ? style.getColor() & 0xFFFFFF : color & 0xFFFFFF;
            if (shadow) {
                rgb = (rgb & 0xFCFCFC) >> 2;
            }
            g.setColor(new Color((color & 0xFF000000) | rgb, true));
            g.setFont(font.face(style));
            int start = pen;
            for (int i = 0; i < run.text().length(); i++) {
                char c = run.text().charAt(i);
                if (c >= ' ' && c != ' ') {
                    g.drawString(String.valueOf(c), x + pen / 2.0F, baseline);
                }
                pen += font.halfAdvance(c, style);
            }
            if (style.isUnderlined()) {
                g.fill(new Rectangle2D.Float(x + start / 2.0F, baseline + 1.0F, (pen - start) / 2.0F, 0.5F));
            }
            if (style.isStrikethrough()) {
                g.fill(new Rectangle2D.Float(x + start / 2.0F, baseline - 3.0F, (pen - start) / 2.0F, 0.5F));
            }
        }
        return pen;
    }

    // -- Items --------------------------------------------------------------------------------

    /** renderItem: a 16x16 box in a colour taken from the item id, with the name's first letter */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        Item item = stack.m_41720_();
        String id = String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item));
        int hash = id.hashCode();
        int rgb = Color.HSBtoRGB((hash & 0xFFFF) / 65536.0F, 0.35F + ((hash >>> 16) & 0xFF) / 255.0F * 0.3F, 0.72F);
        int fill = 0xFF000000 | (rgb & 0xFFFFFF);
        int rim = 0xFF000000 | ((rgb & 0xFEFEFE) >> 1);
        fillBox(x + 1, y + 1, x + 15, y + 15, rim);
        fillBox(x + 2, y + 2, x + 14, y + 14, fill);
        fillBox(x + 2, y + 2, x + 14, y + 3, 0x40FFFFFF);
        String name = stack.m_41786_().getString();
        if (name.equals(item.getDescriptionId())) {
            name = id.substring(id.indexOf(':') + 1); // an untranslated name: the id reads better
        }
        String letter = "?";
        for (int i = 0; i < name.length(); i++) {
            if (Character.isLetterOrDigit(name.charAt(i))) {
                letter = String.valueOf(Character.toUpperCase(name.charAt(i)));
                break;
            }
        }
        int w = ICON_FONT.m_92895_(letter);
        drawRuns(ICON_FONT, List.of(new Run(letter, Style.EMPTY)), x + 8 - w / 2, y + 3, 0xFFFFFFFF, true);
        if (item.m_5812_(stack)) {
            fillBox(x + 1, y + 1, x + 15, y + 15, 0x50C890FF); // the enchantment glint
        }
    }

    /** renderItemDecorations: the count in the lower right when above one, and a durability bar */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        m_280302_(font, stack, x, y, null);
    }

    /** renderItemDecorations with a count text, drawn whenever given */
    public void m_280302_(Font font, ItemStack stack, int x, int y, String countText) {
        if (stack.m_41619_()) {
            return;
        }
        if (stack.m_41613_() != 1 || countText != null) {
            String text = countText == null ? String.valueOf(stack.m_41613_()) : countText;
            m_280056_(font, text, x + 17 - font.m_92895_(text), y + 9, 0xFFFFFFFF, true);
        }
        if (stack.m_41768_()) {
            int max = Math.max(1, stack.m_41720_().getMaxDamage());
            float left = Math.max(0.0F, (max - stack.getDamageValue()) / (float) max);
            int barWidth = Math.round(13.0F * left);
            int barColor = 0xFF000000 | Color.HSBtoRGB(left / 3.0F, 1.0F, 1.0F);
            fillBox(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            fillBox(x + 2, y + 13, x + 2 + barWidth, y + 14, barColor);
        }
    }

    // -- Tooltips -----------------------------------------------------------------------------

    /** renderTooltip(font, stack, x, y): the hover name, then the lines the item adds */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        List<FormattedCharSequence> lines = new ArrayList<>();
        Integer rarity = rarityColor(stack.m_41720_().getRarity());
        List<Run> name = new ArrayList<>();
        for (Run run : stack.m_41786_().runs()) {
            name.add(rarity != null && run.style().getColor() == null
                    ? new Run(run.text(), run.style().withColor(rarity)) : run);
        }
        lines.add(FormattedCharSequence.of(name));
        List<Component> extra = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, null, extra, TooltipFlag.NORMAL);
        for (Component line : extra) {
            lines.add(line.m_7532_());
        }
        m_280245_(font, lines, x, y);
    }

    private static Integer rarityColor(Rarity rarity) {
        return switch (rarity) {
            case UNCOMMON -> 0xFFFF55;
            case RARE -> 0x55FFFF;
            case EPIC -> 0xFF55FF;
            default -> null;
        };
    }

    /** renderTooltip(font, component, x, y) */
    public void m_280557_(Font font, Component text, int x, int y) {
        m_280245_(font, List.of(text.m_7532_()), x, y);
    }

    /**
     * renderTooltip(font, lines, x, y): a dark box with a purple border, up and to the right of
     * the mouse and kept on screen; the first line stands 2 pixels apart from the rest.
     */
    public void m_280245_(Font font, List<FormattedCharSequence> lines, int x, int y) {
        if (lines.isEmpty()) {
            return;
        }
        int w = 0;
        for (FormattedCharSequence line : lines) {
            w = Math.max(w, font.width(line));
        }
        int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int left = x + 12;
        int top = y - 12;
        if (left + w + 4 > guiWidth) {
            left = Math.max(4, x - 16 - w);
        }
        if (top + h + 4 > guiHeight) {
            top = guiHeight - h - 4;
        }
        top = Math.max(4, top);
        fillBox(left - 3, top - 4, left + w + 3, top + h + 4, 0xF0100010);
        fillBox(left - 4, top - 3, left + w + 4, top + h + 3, 0xF0100010);
        applyPose();
        g.setPaint(new GradientPaint(0, top - 3, new Color(0x505000FF, true), 0, top + h + 3, new Color(0x5028007F, true)));
        g.setStroke(new BasicStroke(1.0F));
        g.draw(new Rectangle2D.Float(left - 2.5F, top - 2.5F, w + 5, h + 5));
        int ly = top;
        for (int i = 0; i < lines.size(); i++) {
            drawRuns(font, lines.get(i).runs(), left, ly, 0xFFFFFFFF, true);
            ly += i == 0 ? 12 : 10;
        }
    }

    // -- Textures -----------------------------------------------------------------------------

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight): a plain box */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        int rgb = Color.HSBtoRGB((String.valueOf(texture).hashCode() & 0xFFFF) / 65536.0F, 0.35F, 0.65F);
        fillBox(x, y, x + width, y + height, 0xFF000000 | ((rgb & 0xFEFEFE) >> 1));
        fillBox(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000 | rgb);
    }
}
