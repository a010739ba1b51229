/*
 * A modal sheet for confirming a shop purchase or sale. The constructor centers a fixed 208×130
 * box on the screen. render draws the item, five quantity presets, the unit price, the total and
 * two buttons, and mouseClicked hit-tests the same rectangles to change the quantity or return an
 * Action. The quantity is the only mutable state: it starts at 1 and a click can only set it to a
 * preset value. Affordability is recomputed on every render and click, from the client balance
 * when buying or from the carried item count when selling.
 */
package dev.ixbetor.guild.client.screen;

import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.client.widget.CoinLabel;
import dev.ixbetor.guild.economy.ShopEntry;
import dev.ixbetor.guild.util.ItemUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A centered confirmation sheet for a shop transaction: preset quantities, the unit price
 * and the total.
 */
public final class TradeConfirmOverlay {

    /**
     * render and mouseClicked both walk these presets in the same order with a 4-pixel gap, so the
     * last one spans left + 162 to left + 196, inside the 208-pixel box.
     */
    private static final int[] PRESETS = {1, 8, 16, 32, 64};

    private static final int WIDTH = 208;
    private static final int HEIGHT = 130;
    private static final int BUTTON_HEIGHT = 18;
    private static final int PRESET_WIDTH = 34;
    private static final int PRESET_HEIGHT = 16;

    private final ShopEntry entry;
    private final boolean buying;

    private final int left;
    private final int top;

    private int quantity = 1;

    public TradeConfirmOverlay(ShopEntry entry, boolean buying, int screenWidth, int screenHeight) {
        this.entry = entry;
        this.buying = buying;
        // Integer centering, for example (400 − 208) / 2 = 96; on a screen narrower or shorter
        // than the box the origin becomes negative.
        this.left = (screenWidth - WIDTH) / 2;
        this.top = (screenHeight - HEIGHT) / 2;
    }

    public ShopEntry entry() {
        return entry;
    }

    public int quantity() {
        return quantity;
    }

    public boolean buying() {
        return buying;
    }

    private int unitPrice() {
        return buying ? entry.buyPrice() : entry.sellPrice();
    }

    private int total() {
        // The product is taken in long and capped, so a price of 50,000,000 at quantity 64 (3.2
        // billion) yields Integer.MAX_VALUE instead of wrapping negative.
        return (int) Math.min(Integer.MAX_VALUE, (long) unitPrice() * quantity);
    }

    private int carried() {
        Player player = Minecraft.m_91087_().f_91074_;
        Item item = entry.item();
        // With no player or no item the count is 0, and since quantity is at least 1, a sale is
        // then never affordable.
        return player == null || item == null ? 0 : ItemUtil.countSellable(player, item);
    }

    public boolean affordable() {
        // Buying compares the coin balance with the capped total; selling compares the carried
        // count with the quantity.
        return buying ? ClientGuildData.get().balance() >= total() : carried() >= quantity;
    }

    public void render(GuiGraphics gg, Font font, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        GuiUtil.modalBackdrop(gg, screenWidth, screenHeight);
        GuiUtil.panel(gg, left, top, WIDTH, HEIGHT, Palette.PANEL, Palette.GOLD_DARK);

        Component title = Component.m_237115_(buying ? "yurussguild.shop.confirm_buy" : "yurussguild.shop.confirm_sell");
        gg.m_280614_(font, title, left + 10, top + 8, Palette.GOLD, false);

        ItemStack stack = entry.stack();
        gg.m_280480_(stack, left + 10, top + 22);
        // The name starts at left + 32 and is trimmed to 168 pixels, so it ends by left + 200,
        // inside the panel.
        gg.m_280614_(font, GuiUtil.trimToWidth(font, stack.m_41786_(), WIDTH - 40),
                left + 32, top + 26, -1517392, false);

        // Quantity presets.
        int presetX = left + 10;
        int presetY = top + 44;
        // The geometry here must stay in step with the loop in mouseClicked, or clicks would
        // select a different preset than the one drawn under the cursor.
        for (int preset : PRESETS) {
            boolean active = quantity == preset;
            boolean hovered = inside(mouseX, mouseY, presetX, presetY, PRESET_WIDTH, PRESET_HEIGHT);
            GuiUtil.panel(gg, presetX, presetY, PRESET_WIDTH, PRESET_HEIGHT,
                    active ? Palette.TAB_ACTIVE : (hovered ? GuiUtil.lighten(Palette.TAB_IDLE, 0.15f) : Palette.TAB_IDLE),
                    Palette.FRAME_DARK);
            String label = "×" + preset;
            // The label is centered by half the leftover width, (34 − text width) / 2.
            gg.m_280056_(font, label, presetX + (PRESET_WIDTH - font.m_92895_(label)) / 2, presetY + 4,
                    active ? -14674936 : -3426673, false);
            presetX += PRESET_WIDTH + 4;
        }

        // Pricing.
        int lineY = top + 66;
        gg.m_280614_(font, Component.m_237115_("yurussguild.shop.unit_price"), left + 10, lineY, -7701666, false);
        CoinLabel.render(gg, font, left + 108, lineY, unitPrice(), false);
        lineY += 12;
        gg.m_280614_(font, Component.m_237115_(buying ? "yurussguild.shop.total_cost" : "yurussguild.shop.total_gain"),
                left + 10, lineY, -3426673, false);
        CoinLabel.render(gg, font, left + 108, lineY, total(), false);

        // The refusal reason sits one row under the total and is shown only while the trade cannot
        // go ahead.
        if (!affordable()) {
            gg.m_280614_(font, Component.m_237115_(buying
                            ? "yurussguild.shop.not_enough_coins" : "yurussguild.shop.not_enough_items"),
                    left + 10, lineY + 12, Palette.RED, false);
        }

        // Only the confirm button can be disabled; cancel is always drawn enabled.
        boolean ok = affordable();
        drawButton(gg, font, confirmX(), buttonY(),
                Component.m_237115_(buying ? "yurussguild.button.buy" : "yurussguild.button.sell"),
                ok, inside(mouseX, mouseY, confirmX(), buttonY(), buttonWidth(), BUTTON_HEIGHT), Palette.GREEN);
        drawButton(gg, font, cancelX(), buttonY(),
                Component.m_237115_("yurussguild.button.cancel"),
                true, inside(mouseX, mouseY, cancelX(), buttonY(), buttonWidth(), BUTTON_HEIGHT), Palette.RED);
    }

    private void drawButton(GuiGraphics gg, Font font, int x, int y, Component label, boolean enabled, boolean hovered, int accent) {
        // Hover lightening applies only to enabled buttons; a disabled one keeps a fixed grey.
        int fill = enabled ? (hovered ? GuiUtil.lighten(accent, 0.2f) : accent) : -7370635;
        GuiUtil.panel(gg, x, y, buttonWidth(), BUTTON_HEIGHT, fill, Palette.FRAME_DARK);
        Component fitted = GuiUtil.trimToWidth(font, label, buttonWidth() - 8);
        // Trimming to 8 pixels under the 89-pixel button width keeps the centered label at least 4
        // pixels from each edge.
        gg.m_280614_(font, fitted, x + (buttonWidth() - font.m_92852_(fitted)) / 2, y + 5,
                enabled ? -14674936 : -10988727, false);
    }

    /** What a click inside the overlay wants done. */
    public enum Action {
        NONE, CONFIRM, CLOSE
    }

    /** Handles a click and tells the caller whether to confirm the trade or close the sheet. */
    public Action mouseClicked(double mouseX, double mouseY) {
        int mx = (int) mouseX;
        int my = (int) mouseY;

        int presetX = left + 10;
        for (int preset : PRESETS) {
            // A preset click only changes the quantity and keeps the sheet open.
            if (inside(mx, my, presetX, top + 44, PRESET_WIDTH, PRESET_HEIGHT)) {
                quantity = preset;
                return Action.NONE;
            }
            presetX += PRESET_WIDTH + 4;
        }
        if (inside(mx, my, confirmX(), buttonY(), buttonWidth(), BUTTON_HEIGHT)) {
            // Affordability is checked again at click time, so the caller never receives CONFIRM
            // for an unaffordable trade.
            return affordable() ? Action.CONFIRM : Action.NONE;
        }
        if (inside(mx, my, cancelX(), buttonY(), buttonWidth(), BUTTON_HEIGHT)) {
            return Action.CLOSE;
        }
        // A click outside the box dismisses the sheet.
        boolean insidePanel = mx >= left && mx < left + WIDTH && my >= top && my < top + HEIGHT;
        return insidePanel ? Action.NONE : Action.CLOSE;
    }

    private static boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Bounds are half-open: x is inside and x + width is not, so neighbouring rectangles never
        // both claim a pixel.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private int buttonWidth() {
        // (208 − 30) / 2 = 89 leaves 10-pixel side margins and a 10-pixel gap between the two
        // buttons: confirm spans left + 10 to left + 99.
        return (WIDTH - 30) / 2;
    }

    private int buttonY() {
        // Keeps a 10-pixel margin below the buttons. For example, top + 130 − 18 − 10 = top + 102,
        // below the line at top + 90 that says why a trade is refused.
        return top + HEIGHT - BUTTON_HEIGHT - 10;
    }

    private int confirmX() {
        return left + 10;
    }

    private int cancelX() {
        // Cancel spans left + 109 to left + 198, mirroring the confirm button's 10-pixel margin on
        // the right.
        return left + WIDTH - 10 - buttonWidth();
    }
}
