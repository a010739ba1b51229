package dev.ixbetor.guild.client.widget;

import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.util.TextUtil;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Draws a coin glyph followed by a coin amount. */
public final class CoinLabel {

    private CoinLabel() {
    }

    /** Draws the coin glyph and amount with the top-left corner at {@code (x, y)}; returns the width used. */
    public static int render(GuiGraphics gg, Font font, int x, int y, long coins, boolean negativeIsRed) {
        coin(gg, x, y);
        // Red is used only when the caller asks for it and the amount is below zero.
        int color = negativeIsRed && coins < 0 ? Palette.RED : Palette.GOLD;
        String amount = TextUtil.formatCoins(coins);
        gg.m_280056_(font, amount, x + 10, y, color, false);
        // The glyph column is 10 pixels; renderRight computes its width the same way so the amount
        // ends at rightX.
        return 10 + font.m_92895_(amount);
    }

    /** Right-aligned coin label — the coin glyph leads, the amount trails to {@code rightX}. */
    public static void renderRight(GuiGraphics gg, Font font, int rightX, int y, long coins) {
        String amount = TextUtil.formatCoins(coins);
        int width = 10 + font.m_92895_(amount);
        // Right-aligned labels always colour negative amounts red.
        render(gg, font, rightX - width, y, coins, true);
    }

    /** The formatted amount as a translatable Component. */
    public static Component label(long coins) {
        return Component.m_237110_("yurussguild.coins", TextUtil.formatCoins(coins));
    }

    public static void coin(GuiGraphics gg, int x, int y) {
        // The glyph is 7 pixels wide, so it fits inside the 10-pixel column before the amount.
        gg.m_280509_(x + 2, y + 1, x + 6, y + 8, Palette.GOLD_DARK);
        gg.m_280509_(x + 1, y + 2, x + 7, y + 7, Palette.GOLD);
        gg.m_280509_(x + 3, y + 3, x + 5, y + 6, Palette.GOLD_DARK);
    }
}
