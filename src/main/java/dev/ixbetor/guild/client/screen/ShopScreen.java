/*
 * Shows the guild shop as a container screen. The menu's entries are filtered by the current tab
 * into the visible list, which the ScrollList pages through five rows at a time. Clicking a list
 * row creates a TradeConfirmOverlay. While that overlay exists it is modal: it draws over
 * everything and takes every click, scroll and Escape, and only its confirm result sends a buy or
 * sell packet. Drawing and hit-testing each work out the tab, row and market-button rectangles on
 * their own, so a layout change must be made in both. The appraisal column reads the menu's staged
 * stack each frame and prices it from the matching entry.
 */
package dev.ixbetor.guild.client.screen;

import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.client.widget.CoinLabel;
import dev.ixbetor.guild.client.widget.ScrollList;
import dev.ixbetor.guild.economy.GuildShopMenu;
import dev.ixbetor.guild.economy.ShopEntry;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.OpenGuildScreenPacket;
import dev.ixbetor.guild.net.packet.ShopBuyPacket;
import dev.ixbetor.guild.net.packet.ShopSellPacket;
import dev.ixbetor.guild.util.ItemUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The guild shop, with three tabs in one screen:
 *
 * <ul>
 *   <li><b>Buy</b> — the catalogue entries that can be bought, scrolling,
 *       each row priced in coins; clicking a row opens the confirmation
 *       overlay before the purchase is sent.</li>
 *   <li><b>Sell</b> — the entries that can be sold, with the sell price per
 *       unit; clicking a row opens the confirmation overlay as well.</li>
 *   <li><b>Market</b> — a short blurb and a button that asks the server to
 *       open the market screen.</li>
 * </ul>
 *
 * The appraisal column on the right shows the coin value of the staged stack,
 * and the player inventory is framed below. Purchases and sales are sent with
 * {@link ShopBuyPacket}/{@link ShopSellPacket}.
 */
public final class ShopScreen extends AbstractContainerScreen<GuildShopMenu> {

    /** Which surface the screen is showing. */
    private enum Tab {
        BUY("yurussguild.tab.buy"),
        SELL("yurussguild.tab.sell"),
        MARKET("yurussguild.tab.market");

        /**
         * Translation key for the tab's label.
         */
        private final String key;

        Tab(String key) { this.key = key; }

        Component label() { return Component.m_237115_(key); }
    }

    /**
     * Rows are 20 pixels and five are visible, so the list area is 100 pixels tall; the appraisal
     * column uses the same height.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int VISIBLE_ROWS = 5;
    private static final int LIST_X = 10;
    private static final int LIST_Y = 48;
    private static final int LIST_WIDTH = 196;
    /**
     * The scrollbar sits at 208, just past the list's right edge at LIST_X + LIST_WIDTH = 206.
     */
    private static final int SCROLL_X = 208;
    private static final int SIDE_X = 216;
    private static final int SIDE_WIDTH = 76;

    /**
     * Holds the scroll position and row count for visible; refilter must reset its total whenever
     * visible changes, or the visible-row range can index past the list.
     */
    private final ScrollList list = new ScrollList(ROW_HEIGHT, VISIBLE_ROWS);
    /**
     * Entries for the current tab, as an unmodifiable copy rebuilt by refilter.
     */
    private List<ShopEntry> visible = List.of();
    private Tab tab = Tab.BUY;
    /**
     * The open confirmation sheet, or null when none is open; while it is set, rendering, clicks,
     * keys and scrolling go to it first.
     */
    private TradeConfirmOverlay confirm;

    public ShopScreen(GuildShopMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Wider and taller than the vanilla container body.
        this.f_97726_ = 300;
        this.f_97727_ = 250;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Title offsets relative to the container, used by the label pass and by the balance
        // placement; refilter here rebuilds the rows each time the screen is initialised, such as
        // after a resize.
        this.f_97728_ = 10;
        this.f_97729_ = 8;
        refilter();
    }

    private void refilter() {
        List<ShopEntry> rows = new ArrayList<>();
        for (ShopEntry entry : f_97732_.entries()) {
            // Buy keeps the entries that can be bought; any other tab keeps those that can be
            // sold, though only Buy and Sell draw the list.
            if (tab == Tab.BUY ? entry.canBuy() : entry.canSell()) rows.add(entry);
        }
        this.visible = List.copyOf(rows);
        list.setTotalRows(visible.size());
        // Setting the total before resetting puts a freshly filtered list back at its first row.
        list.reset();
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        m_280273_(gg);
        // The container body and slots are drawn first so the sheet covers them; returning early
        // also keeps slot and row tooltips from showing through the sheet.
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        if (confirm != null) {
            confirm.render(gg, f_96547_, mouseX, mouseY, f_96543_, f_96544_);
            return; // the sheet is modal
        }
        m_280072_(gg, mouseX, mouseY);
        renderRowTooltip(gg, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        GuiUtil.vignette(gg, f_96543_, f_96544_);
        // One backing panel for the whole layout; the surfaces draw on top.
        GuiUtil.panel(gg, f_97735_, f_97736_, f_97726_, f_97727_, Palette.PANEL, Palette.PANEL_BORDER);
        // The balance follows the title: left edge plus the title offset plus the title's width
        // plus 10 pixels.
        CoinLabel.render(gg, f_96547_, f_97735_ + f_97728_ + f_96547_.m_92852_(f_96539_) + 10, f_97736_ + f_97729_,
                ClientGuildData.get().balance(), false);
        renderTabs(gg, mouseX, mouseY);

        switch (tab) {
            case BUY, SELL -> renderList(gg, mouseX, mouseY);
            case MARKET -> renderMarketDoor(gg, mouseX, mouseY);
        }

        renderAppraisal(gg);
        renderInventoryFrame(gg);
    }

    private void renderTabs(GuiGraphics gg, int mouseX, int mouseY) {
        int x = f_97735_ + LIST_X;
        for (Tab candidate : Tab.values()) {
            // Each tab is its label width plus 14, and the next one starts 4 pixels later: a
            // 30-pixel label gives a 44-wide tab and the next at +48. clickedTab repeats this
            // geometry.
            int width = f_96547_.m_92852_(candidate.label()) + 14;
            int height = 16;
            int y = f_97736_ + 22;
            boolean active = candidate == tab;
            boolean hover = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
            GuiUtil.panel(gg, x, y, width, height,
                    active ? Palette.TAB_ACTIVE : (hover ? GuiUtil.lighten(Palette.TAB_IDLE, 0.15f) : Palette.TAB_IDLE), Palette.FRAME_DARK);
            gg.m_280614_(f_96547_, candidate.label(), x + 7, y + 4,
                    active ? 0xFF201408 : 0xFFCBB68F, false);
            x += width + 4;
        }
    }

    private void renderList(GuiGraphics gg, int mouseX, int mouseY) {
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;
        gg.m_280509_(x - 2, y - 2, x + LIST_WIDTH + 2, y + (ROW_HEIGHT * VISIBLE_ROWS) + 2, 0x40000000);

        // Only rows in the scroll window are drawn, with lastVisibleRow exclusive; rowY is
        // relative to the first visible row, so with first row 3, row 4 draws 20 pixels below the
        // list top.
        for (int row = list.firstVisibleRow(); row < list.lastVisibleRow(); row++) {
            ShopEntry entry = visible.get(row);
            int rowY = y + (row - list.firstVisibleRow()) * ROW_HEIGHT;
            boolean hover = mouseX >= x && mouseX < x + LIST_WIDTH && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            // The fill stops one pixel short of the row height, leaving a dividing line between
            // rows.
            gg.m_280509_(x, rowY, x + LIST_WIDTH, rowY + ROW_HEIGHT - 1,
                    hover ? 0x40FFFFFF : 0x20000000);

            ItemStack stack = entry.stack();
            gg.m_280480_(stack, x + 2, rowY + 1);
            // The name is trimmed to LIST_WIDTH - 90 = 106 pixels so it does not run into the
            // price, which is right-aligned 6 pixels from the list's right edge.
            gg.m_280614_(f_96547_, GuiUtil.trimToWidth(f_96547_, stack.m_41786_(), LIST_WIDTH - 90),
                    x + 22, rowY + 6, 0xFFE8D8B0, false);

            int price = tab == Tab.BUY ? entry.buyPrice() : entry.sellPrice();
            CoinLabel.renderRight(gg, f_96547_, x + LIST_WIDTH - 6, rowY + 6, price);
        }

        list.renderScrollbar(gg, f_97735_ + SCROLL_X, y, VISIBLE_ROWS * ROW_HEIGHT);
    }

    private void renderMarketDoor(GuiGraphics gg, int mouseX, int mouseY) {
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;
        GuiUtil.drawWrapped(gg, f_96547_, Component.m_237115_("yurussguild.shop.market_blurb"),
                x, y, LIST_WIDTH, 0xFFBFAE8A);
        int buttonY = y + 50;
        // A 110 by 20 button, 50 pixels below the list top; the click handler tests the same
        // rectangle.
        boolean hover = mouseX >= x && mouseX < x + 110 && mouseY >= buttonY && mouseY < buttonY + 20;
        GuiUtil.panel(gg, x, buttonY, 110, 20, hover ? GuiUtil.lighten(Palette.GOLD, 0.15f) : Palette.GOLD, Palette.FRAME_DARK);
        Component label = Component.m_237115_("yurussguild.button.open_market");
        gg.m_280614_(f_96547_, label, x + (110 - f_96547_.m_92852_(label)) / 2, buttonY + 6, 0xFF201408, false);
    }

    private void renderAppraisal(GuiGraphics gg) {
        int x = f_97735_ + SIDE_X;
        // The staging slot sits 30 pixels into the side column and 22 below the list top; the
        // frames around it are 3 and 1 pixels wider on each side.
        int slotX = f_97735_ + SIDE_X + 30;
        int slotY = f_97736_ + LIST_Y + 22;

        gg.m_280509_(x - 2, f_97736_ + LIST_Y - 2, x + SIDE_WIDTH + 2, f_97736_ + LIST_Y + (ROW_HEIGHT * VISIBLE_ROWS) + 2, 0x40000000);
        Component label = Component.m_237115_("yurussguild.shop.appraisal");
        gg.m_280614_(f_96547_, GuiUtil.trimToWidth(f_96547_, label, SIDE_WIDTH), x + (SIDE_WIDTH - f_96547_.m_92852_(label)) / 2,
                slotY - 16, 0xFFCBB68F, false);

        // Staging slot frame.
        gg.m_280509_(slotX - 3, slotY - 3, slotX + 19, slotY + 19, 0x60000000);
        gg.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF3A2C1B);

        ItemStack staged = f_97732_.appraisalStack();
        // There are three outcomes: nothing staged shows a hint; an item with no entry, or one
        // that cannot be sold, shows the no-offer message; otherwise its value is shown.
        if (staged.m_41619_()) {
            GuiUtil.drawWrapped(gg, f_96547_, Component.m_237115_("yurussguild.shop.appraisal_hint"),
                    x + 2, slotY + 26, SIDE_WIDTH - 4, 0xFF8A7B5E);
            return;
        }
        ShopEntry entry = findEntry(staged);
        if (entry == null || !entry.canSell()) {
            GuiUtil.drawWrapped(gg, f_96547_, Component.m_237115_("yurussguild.shop.no_offer"),
                    x + 2, slotY + 26, SIDE_WIDTH - 4, Palette.RED);
            return;
        }
        // Per-unit sell price times the staged count, e.g. a price of 3 with 16 items shows 48
        // coins.
        int total = entry.sellPrice() * staged.m_41613_();
        CoinLabel.render(gg, f_96547_, x + 2, slotY + 26, total, false);
        GuiUtil.drawWrapped(gg, f_96547_, Component.m_237115_("yurussguild.shop.sell_hint"),
                x + 2, slotY + 38, SIDE_WIDTH - 4, 0xFF8A7B5E);
    }

    /** The player inventory frame: its label and the slot grids under the real slots. */
    private void renderInventoryFrame(GuiGraphics gg) {
        // Fixed offsets: the label is drawn 11 above a 9 by 3 grid, with the one-row hotbar grid
        // at 224.
        int x = f_97735_ + 69;
        int y = f_97736_ + 166;
        int hotbarY = f_97736_ + 224;
        gg.m_280614_(f_96547_, f_169604_, x, y - 11, 0xFFCBB68F, false);
        GuiUtil.slotGrid(gg, x, y, 9, 3);
        GuiUtil.slotGrid(gg, x, hotbarY, 9, 1);
    }

    private void renderRowTooltip(GuiGraphics gg, int mouseX, int mouseY) {
        // The Market tab has no rows, so it has no row tooltips.
        if (tab == Tab.MARKET) return;
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;
        for (int row = list.firstVisibleRow(); row < list.lastVisibleRow(); row++) {
            int rowY = y + (row - list.firstVisibleRow()) * ROW_HEIGHT;
            // The first hit wins, using the same row rectangle as renderList.
            if (mouseX >= x && mouseX < x + LIST_WIDTH && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) {
                gg.m_280245_(f_96547_, List.of(visible.get(row).stack().m_41786_().m_7532_(),
                        Component.m_237115_(tab == Tab.BUY ? "yurussguild.shop.buy_hint"
                                : "yurussguild.shop.sell_hint_row").m_7532_()), mouseX, mouseY);
                return;
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Every click is taken while the sheet is open; only CONFIRM and CLOSE clear it, and any
        // other result keeps it up.
        if (confirm != null) {
            switch (confirm.mouseClicked(mouseX, mouseY)) {
                case CONFIRM -> {
                    // The direction comes from the overlay's own buying flag, and the item id and
                    // quantity from the overlay as well.
                    if (confirm.buying()) {
                        GuildNetwork.toServer(new ShopBuyPacket(confirm.entry().itemId(), confirm.quantity()));
                    } else {
                        GuildNetwork.toServer(new ShopSellPacket(confirm.entry().itemId(), confirm.quantity()));
                    }
                    // Cleared right after sending, so the sheet closes on confirm without waiting
                    // for any reply.
                    confirm = null;
                }
                case CLOSE -> confirm = null;
                default -> { }
            }
            return true;
        }

        // Order: tabs first, then the Market button or the list rows for the current tab, then
        // super, which handles slot clicks.
        if (clickedTab(mouseX, mouseY)) return true;

        if (tab == Tab.MARKET) {
            int x = f_97735_ + LIST_X;
            int buttonY = f_97736_ + LIST_Y + 50;
            // The same rectangle renderMarketDoor draws; the click only sends the open request to
            // the server.
            if (mouseX >= x && mouseX < x + 110 && mouseY >= buttonY && mouseY < buttonY + 20) {
                GuildNetwork.toServer(new OpenGuildScreenPacket(OpenGuildScreenPacket.Target.MARKET));
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        if (clickedRow(mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    private boolean clickedTab(double mouseX, double mouseY) {
        int x = f_97735_ + LIST_X;
        for (Tab candidate : Tab.values()) {
            int width = f_96547_.m_92852_(candidate.label()) + 14;
            int y = f_97736_ + 22;
            if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + 16) {
                // Clicking the active tab again takes the click without refiltering, so the scroll
                // position is kept.
                if (tab != candidate) {
                    tab = candidate;
                    refilter();
                }
                return true;
            }
            x += width + 4;
        }
        return false;
    }

    private boolean clickedRow(double mouseX, double mouseY) {
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;
        for (int row = list.firstVisibleRow(); row < list.lastVisibleRow(); row++) {
            int rowY = y + (row - list.firstVisibleRow()) * ROW_HEIGHT;
            if (mouseX < x || mouseX >= x + LIST_WIDTH || mouseY < rowY || mouseY >= rowY + ROW_HEIGHT) continue;
            // The tab at click time fixes the direction: a Buy row opens a buying sheet, a Sell
            // row a selling one.
            confirm = new TradeConfirmOverlay(visible.get(row), tab == Tab.BUY, f_96543_, f_96544_);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key; with a sheet open, Escape closes only the sheet, and returning
        // true keeps super from closing the screen.
        if (confirm != null && keyCode == 256) {
            confirm = null;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (confirm != null) return true; // the sheet is modal — swallow the scroll
        // A positive delta (wheel up) moves one row toward the top; if scrollBy reports no
        // movement, the event goes on to super.
        if (tab != Tab.MARKET && list.scrollBy(delta > 0 ? -1 : 1)) return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        // Only the container title; the inventory frame draws its own label.
        gg.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFFE8D8B0, false);
    }

    private ShopEntry findEntry(ItemStack stack) {
        // Matches the string form of the stack item's key against each entry's itemId; the first
        // match wins, and null when none matches, which renderAppraisal shows as no offer.
        String id = String.valueOf(ItemUtil.keyOf(stack.m_41720_()));
        for (ShopEntry entry : f_97732_.entries()) {
            if (entry.itemId().equals(id)) return entry;
        }
        return null;
    }
}
