/*
 * Drives a two-mode market screen: a lots tab lists items for sale with buy or cancel buttons, and
 * a requests tab lists wanted items with fulfil or cancel buttons and lets the player post a
 * request. Page contents, page number, page count, the server-side mine-only flag and the balance
 * are read from ClientGuildData on every frame. Every user action becomes a packet sent through
 * GuildNetwork. Filter changes go through requestPage, which resets scroll and sends a
 * MarketPagePacket carrying the search text, sort, mine-only flag and mode. Drawing and click
 * handling each recompute the same rectangles from the shared layout constants, so a change to a
 * drawn position must be repeated in the matching clicked method.
 */
package dev.ixbetor.guild.client.screen;

import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.client.widget.CoinLabel;
import dev.ixbetor.guild.market.MarketLot;
import dev.ixbetor.guild.market.MarketMenu;
import dev.ixbetor.guild.market.MarketRequest;
import dev.ixbetor.guild.market.MarketService;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.MarketBuyPacket;
import dev.ixbetor.guild.net.packet.MarketCancelPacket;
import dev.ixbetor.guild.net.packet.MarketListPacket;
import dev.ixbetor.guild.net.packet.MarketPagePacket;
import dev.ixbetor.guild.net.packet.OpenGuildScreenPacket;
import dev.ixbetor.guild.net.packet.RequestCancelPacket;
import dev.ixbetor.guild.net.packet.RequestCreatePacket;
import dev.ixbetor.guild.net.packet.RequestFulfillPacket;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The market screen: a paged list of lots or item requests on the left, the panel for listing an
 * item or posting a request on the right, and the player's own inventory at the bottom.
 */
public final class MarketScreen extends AbstractContainerScreen<MarketMenu> {

    /**
     * The list area is VISIBLE_ROWS * ROW_HEIGHT = 88 pixels tall; the pager, slot frame and
     * empty-list message are all placed from this product.
     */
    private static final int ROW_HEIGHT = 22;
    private static final int VISIBLE_ROWS = 4;
    private static final int LIST_X = 10;
    private static final int LIST_Y = 46;
    private static final int LIST_WIDTH = 196;
    /**
     * The side column spans offsets 216 to 292. The lots tab covers 216 to 248 and the requests
     * tab covers 250 to 292, so both tabs fit inside it.
     */
    private static final int SIDE_X = 216;
    private static final int SIDE_WIDTH = 76;
    private static final int TAB_LOTS_WIDTH = 32;
    private static final int TAB_REQUESTS_X = 250;
    private static final int TAB_REQUESTS_WIDTH = 42;
    /**
     * The arrows cover 228 to 242 and 266 to 280, on either side of the request slot at SIDE_X +
     * 30 = 246 to 262.
     */
    private static final int ARROW_LEFT_X = 228;
    private static final int ARROW_RIGHT_X = 266;
    private static final int ARROW_WIDTH = 14;
    /**
     * Caps the item suggestions kept after sorting, so cycling through them stays bounded even for
     * a one-letter search.
     */
    private static final int MAX_MATCHES = 256;

    private EditBox searchBox;
    private EditBox priceBox;
    private EditBox nameBox;
    private EditBox countBox;
    /**
     * Only the ordinal is sent, as a byte; clickedToolbar cycles it through all enum values.
     */
    private MarketService.Sort sort = MarketService.Sort.TIME_ASC;
    /**
     * A local toggle sent with each page request. Row buttons in the lots tab follow
     * ClientGuildData.marketMineOnly() instead, which reflects the page actually held.
     */
    private boolean mineOnly;
    private boolean requestMode;
    /**
     * Index of the first shown row within the current page's list; it is kept between 0 and
     * rowCount() - VISIBLE_ROWS by mouse scrolling.
     */
    private int scroll;
    /**
     * Suggestions for the request item. matchIndex is reset to 0 whenever the list is rebuilt and
     * moved only through floorMod, so it stays in range while the list is non-empty.
     */
    private final List<Item> matches = new ArrayList<>();
    private int matchIndex;

    /**
     * The 300 and 250 bound the layout below: the side column ends at offset 292 and the hotbar
     * row starts at offset 224.
     */
    public MarketScreen(MarketMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 300;
        f_97727_ = 250;
    }

    @Override
    protected void m_7856_() {
        // The boxes below are positioned from f_97735_ and f_97736_, so they are built after
        // super.m_7856_() has run.
        super.m_7856_();
        f_97728_ = 10;
        f_97729_ = 8;
        f_97731_ = Integer.MIN_VALUE; // the framed inventory labels itself
        // The search box sits 20 pixels above the list, on the same row as the toolbar buttons,
        // spanning offsets 10 to 118.
        searchBox = new EditBox(
                f_96547_, f_97735_ + LIST_X, f_97736_ + LIST_Y - 20, 108, 14, Component.m_237115_("yurussguild.market.search"));
        searchBox.m_94199_(64);
        searchBox.m_257771_(Component.m_237115_("yurussguild.market.search"));
        // Each text change asks for page 0 again, so every keystroke sends one MarketPagePacket.
        searchBox.m_94151_(text -> requestPage(0));
        m_142416_(searchBox);

        // The price box shares the row at offset 96 with the count box; applyMode moves and
        // resizes it depending on the mode.
        priceBox = new EditBox(
                f_96547_, f_97735_ + SIDE_X + 2, f_97736_ + 70 + 26, SIDE_WIDTH - 16, 14, Component.m_237115_("yurussguild.market.price"));
        // Nine digits allow at most 999,999,999, which stays below Integer.MAX_VALUE, so the later
        // Integer.parseInt cannot overflow.
        priceBox.m_94199_(9);
        // isDigits is the box's predicate, so signs, spaces and letters are refused as they are
        // typed.
        priceBox.m_94153_(MarketScreen::isDigits);
        priceBox.m_257771_(Component.m_237115_("yurussguild.market.price"));
        m_142416_(priceBox);

        // The item-name box sits at the top of the side column and is used only in request mode.
        // Each change rebuilds matches and resets matchIndex to 0.
        nameBox = new EditBox(
                f_96547_, f_97735_ + SIDE_X + 2, f_97736_ + LIST_Y + 2, SIDE_WIDTH - 4, 14, Component.m_237115_("yurussguild.market.request_item"));
        nameBox.m_94199_(48);
        nameBox.m_257771_(Component.m_237115_("yurussguild.market.request_item"));
        nameBox.m_94151_(text -> refreshMatches());
        m_142416_(nameBox);

        // At width 26 starting at SIDE_X + 2 = 218, the count box ends at 244, which leaves room
        // for the request-mode price box from 248.
        countBox = new EditBox(
                f_96547_, f_97735_ + SIDE_X + 2, f_97736_ + 70 + 26, 26, 14, Component.m_237115_("yurussguild.market.request_count"));
        // At most 9999 items per request, well within int range.
        countBox.m_94199_(4);
        countBox.m_94153_(MarketScreen::isDigits);
        countBox.m_257771_(Component.m_237115_("yurussguild.market.request_count"));
        m_142416_(countBox);

        // Runs after all four boxes exist, because refreshMatches reads nameBox and applyMode
        // changes nameBox, countBox and priceBox.
        refreshMatches();
        applyMode();
    }

    /**
     * Returns true for the empty string so a box can be cleared; the submit paths and readiness
     * checks reject empty text separately.
     */
    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called from m_7856_ and switchMode; it only rearranges widgets and sends nothing. Leaving
     * request mode passes false to m_93692_ on both request-only boxes.
     */
    private void applyMode() {
        nameBox.f_93624_ = requestMode;
        countBox.f_93624_ = requestMode;
        if (!requestMode) {
            nameBox.m_93692_(false);
            countBox.m_93692_(false);
        }
        // in request mode the price box shares its row with the count box
        if (requestMode) {
            // 248 plus width 42 ends at 290, right of the count box at 218 to 244 and inside the
            // 292 column edge.
            priceBox.m_252865_(f_97735_ + SIDE_X + 32);
            priceBox.m_93674_(42);
            priceBox.m_257771_(Component.m_237115_("yurussguild.market.request_total"));
        } else {
            // Back to the full-width layout: from 218 with width SIDE_WIDTH - 16 = 60.
            priceBox.m_252865_(f_97735_ + SIDE_X + 2);
            priceBox.m_93674_(SIDE_WIDTH - 16);
            priceBox.m_257771_(Component.m_237115_("yurussguild.market.price"));
        }
    }

    /**
     * Resets scroll because the shown rows index into whatever list ClientGuildData holds, and a
     * new page may be shorter than the old offset.
     */
    private void requestPage(int page) {
        scroll = 0;
        // Guards calls made before m_7856_ has built the search box; an empty query is sent in
        // that case.
        String query = searchBox == null ? "" : searchBox.m_94155_();
        GuildNetwork.toServer(new MarketPagePacket(page, query, (byte) sort.ordinal(), mineOnly, requestMode));
    }

    private void refreshMatches() {
        matches.clear();
        matchIndex = 0;
        // Trimmed and lowercased with Locale.ROOT, so matching is case-insensitive and unaffected
        // by the system locale.
        String needle = nameBox == null ? "" : nameBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        // An empty needle leaves matches empty, and the request panel then shows the hint tooltip
        // instead of a preview.
        if (needle.isEmpty()) {
            return;
        }
        List<Item> found = new ArrayList<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            // Items.f_41852_ is skipped so it is never offered as a request item.
            if (item == Items.f_41852_) {
                continue;
            }
            String name = item.m_41466_().getString().toLowerCase(Locale.ROOT);
            // An item matches when the needle occurs in either its lowercased display name or its
            // registry key's string form, so typing part of the id also works.
            if (!name.contains(needle) && !BuiltInRegistries.f_257033_.m_7981_(item).toString().contains(needle)) {
                continue;
            }
            found.add(item);
        }
        // names starting with the search text first, then shorter names first
        found.sort(Comparator.comparingInt((Item item) -> item.m_41466_().getString().toLowerCase(Locale.ROOT)
                .startsWith(needle) ? 0 : 1).thenComparingInt(item -> item.m_41466_().getString().length()));
        // Keeps at most the first 256 sorted matches.
        matches.addAll(found.subList(0, Math.min(MAX_MATCHES, found.size())));
    }

    /**
     * A non-empty stack in the listing slot wins and is copied with m_255036_(1). Otherwise the
     * selected suggestion is used, and with neither, ItemStack.f_41583_ is returned. This matches
     * the null-or-id choice made in submitRequest.
     */
    private ItemStack requestTemplate() {
        ItemStack sample = f_97732_.listingStack();
        if (!sample.m_41619_()) {
            return sample.m_255036_(1);
        }
        return matches.isEmpty() ? ItemStack.f_41583_ : new ItemStack(matches.get(matchIndex));
    }

    /**
     * False when either client field is null, so no row counts as the player's own outside a live
     * session. Otherwise the request's requester is compared with m_20148_() of the player.
     */
    private boolean isMine(MarketRequest request) {
        return f_96541_ != null && f_96541_.f_91074_ != null && request.requester().equals(f_96541_.f_91074_.m_20148_());
    }

    /**
     * Size of the list for the current tab. Tooltips, row clicks and the scroll limit all bound
     * their row loops with it.
     */
    private int rowCount() {
        return requestMode ? ClientGuildData.marketRequests().size() : ClientGuildData.marketLots().size();
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // The row and slot tooltips are drawn after super and after m_280072_, so they land on top
        // of the rest of the frame.
        m_280273_(gg); // dims the world behind the UI
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        m_280072_(gg, mouseX, mouseY);
        renderRowTooltip(gg, mouseX, mouseY);
        renderRequestSlotTooltip(gg, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        GuiUtil.vignette(gg, f_96543_, f_96544_);
        GuiUtil.panel(gg, f_97735_, f_97736_, f_97726_, f_97727_, Palette.PANEL, Palette.PANEL_BORDER);
        // The balance is drawn on the title row, 10 pixels after the end of the title text, whose
        // width is measured from f_96539_.
        CoinLabel.render(
                gg, f_96547_, f_97735_ + f_97728_ + f_96547_.m_92852_(f_96539_) + 10, f_97736_ + f_97729_,
                ClientGuildData.get().balance(), false);

        // Draw order is toolbar, then the list for the current tab, then pager, side panel and
        // inventory frame; later parts paint over earlier ones where they overlap.
        renderToolbar(gg, mouseX, mouseY);
        if (requestMode) {
            renderRequestRows(gg, mouseX, mouseY);
        } else {
            renderRows(gg, mouseX, mouseY);
        }
        renderPager(gg, mouseX, mouseY);
        if (requestMode) {
            renderRequestPanel(gg, mouseX, mouseY);
        } else {
            renderListingPanel(gg, mouseX, mouseY);
        }
        renderInventoryFrame(gg);
    }

    private void renderToolbar(GuiGraphics gg, int mouseX, int mouseY) {
        int y = f_97736_ + LIST_Y - 20;
        // LIST_X + 112 = 122 puts the sort button 4 pixels right of the search box's end at 118.
        // The mine button follows at 156 to 190.
        int sortX = f_97735_ + LIST_X + 112;
        toolbarButton(gg, sortX, y, 30, Component.m_237115_("yurussguild.market.sort." + sortKey()), mouseX, mouseY, false);
        toolbarButton(gg, sortX + 34, y, 34,
                Component.m_237115_(requestMode ? "yurussguild.market.mine_requests" : "yurussguild.market.mine"),
                mouseX, mouseY, mineOnly);
        toolbarButton(gg, f_97735_ + SIDE_X, y, TAB_LOTS_WIDTH, Component.m_237115_("yurussguild.market.tab.lots"),
                mouseX, mouseY, !requestMode);
        toolbarButton(gg, f_97735_ + TAB_REQUESTS_X, y, TAB_REQUESTS_WIDTH,
                Component.m_237115_("yurussguild.market.tab.requests"), mouseX, mouseY, requestMode);
    }

    /**
     * Example: TIME_ASC becomes "time_asc", giving the key "yurussguild.market.sort.time_asc".
     */
    private String sortKey() {
        return sort.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Draws a button 14 pixels tall. An active button ignores hover. The label is trimmed to width
     * - 4 and centred with integer division, so odd leftovers shift it left by half a pixel.
     */
    private void toolbarButton(GuiGraphics gg, int x, int y, int width, Component label,
                               int mouseX, int mouseY, boolean active) {
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + 14;
        int face = active ? Palette.TAB_ACTIVE
                : hovered ? GuiUtil.lighten(Palette.TAB_IDLE, 0.15f) : Palette.TAB_IDLE;
        GuiUtil.panel(gg, x, y, width, 14, face, Palette.FRAME_DARK);
        Component trimmed = GuiUtil.trimToWidth(f_96547_, label, width - 4);
        gg.m_280614_(f_96547_, trimmed, x + (width - f_96547_.m_92852_(trimmed)) / 2, y + 3,
                active ? 0xFF201408 : 0xFFCBB68F, false);
    }

    private void renderListBackground(GuiGraphics gg, boolean empty, String emptyKey) {
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;
        // Darkens the 196 by 88 list area plus a 2-pixel margin on each side.
        gg.m_280509_(x - 2, y - 2, x + LIST_WIDTH + 2, y + VISIBLE_ROWS * ROW_HEIGHT + 2, 0x40000000);

        if (empty) {
            Component text = Component.m_237115_(emptyKey);
            // The empty message is drawn 44 pixels down, halfway through the 88-pixel list.
            gg.m_280614_(f_96547_, text, x + (LIST_WIDTH - f_96547_.m_92852_(text)) / 2, y + 44, 0xFFBFAE8A, false);
        }
    }

    private void renderRows(GuiGraphics gg, int mouseX, int mouseY) {
        List<MarketLot> lots = ClientGuildData.marketLots();
        renderListBackground(gg, lots.isEmpty(), "yurussguild.market.empty");
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;

        // Draws from scroll onward and stops after 4 rows or at the end of the list, whichever
        // comes first.
        for (int row = 0; row < VISIBLE_ROWS && scroll + row < lots.size(); row++) {
            MarketLot lot = lots.get(scroll + row);
            int ry = y + row * ROW_HEIGHT;
            boolean hovered = mouseX >= x && mouseX < x + LIST_WIDTH && mouseY >= ry && mouseY < ry + ROW_HEIGHT;
            // Stopping at ROW_HEIGHT - 1 leaves a 1-pixel gap between rows.
            gg.m_280509_(x, ry, x + LIST_WIDTH, ry + ROW_HEIGHT - 1, hovered ? 0x40FFFFFF : 0x20000000);

            ItemStack stack = lot.stack();
            gg.m_280480_(stack, x + 2, ry + 3);
            gg.m_280370_(f_96547_, stack, x + 2, ry + 3);
            // The name is trimmed to 78 pixels so it cannot run into the price and time drawn in
            // the right column.
            gg.m_280614_(f_96547_, GuiUtil.trimToWidth(f_96547_, stack.m_41786_(), 78), x + 22, ry + 3, 0xFFE8D8B0, false);
            gg.m_280056_(f_96547_, lot.sellerName(), x + 22, ry + 12, 0xFF8A7B5E, false);

            // right column: price and time left.
            CoinLabel.renderRight(gg, f_96547_, x + LIST_WIDTH - 46, ry + 3, lot.price());
            String timeLeft = TimeUtil.formatRemaining(lot.expiresAt());
            // Right-aligns the time text at x + LIST_WIDTH - 46 by subtracting its measured width.
            gg.m_280056_(f_96547_, timeLeft, x + LIST_WIDTH - 46 - f_96547_.m_92895_(timeLeft), ry + 12, 0xFF8A7B5E, false);

            // Uses the flag held in ClientGuildData rather than the local mineOnly, so the label
            // matches the lot list currently shown.
            Component action = ClientGuildData.marketMineOnly() ? Component.m_237115_("yurussguild.button.cancel")
                    : Component.m_237115_("yurussguild.button.buy");
            rowButton(gg, x + LIST_WIDTH - 42, ry + 2, 40, action, mouseX, mouseY,
                    ClientGuildData.marketMineOnly() ? Palette.RED : Palette.GREEN);
        }
    }

    private void renderRequestRows(GuiGraphics gg, int mouseX, int mouseY) {
        List<MarketRequest> requests = ClientGuildData.marketRequests();
        renderListBackground(gg, requests.isEmpty(), "yurussguild.market.requests_empty");
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;

        for (int row = 0; row < VISIBLE_ROWS && scroll + row < requests.size(); row++) {
            MarketRequest request = requests.get(scroll + row);
            int ry = y + row * ROW_HEIGHT;
            boolean hovered = mouseX >= x && mouseX < x + LIST_WIDTH && mouseY >= ry && mouseY < ry + ROW_HEIGHT;
            gg.m_280509_(x, ry, x + LIST_WIDTH, ry + ROW_HEIGHT - 1, hovered ? 0x40FFFFFF : 0x20000000);

            ItemStack icon = request.template();
            gg.m_280480_(icon, x + 2, ry + 3);
            // The requested count is drawn as the overlay text instead of the template stack's own
            // count.
            gg.m_280302_(f_96547_, icon, x + 2, ry + 3, String.valueOf(request.count()));
            gg.m_280614_(f_96547_, GuiUtil.trimToWidth(f_96547_, icon.m_41786_(), 78), x + 22, ry + 3, 0xFFE8D8B0, false);
            gg.m_280056_(f_96547_, request.requesterName(), x + 22, ry + 12, 0xFF8A7B5E, false);

            // right column: price and time left.
            CoinLabel.renderRight(gg, f_96547_, x + LIST_WIDTH - 46, ry + 3, request.price());
            String timeLeft = TimeUtil.formatRemaining(request.expiresAt());
            gg.m_280056_(f_96547_, timeLeft, x + LIST_WIDTH - 46 - f_96547_.m_92895_(timeLeft), ry + 12, 0xFF8A7B5E, false);

            // Ownership is checked per row, so one page can mix cancel and fulfil buttons.
            boolean mine = isMine(request);
            rowButton(gg, x + LIST_WIDTH - 42, ry + 2, 40,
                    Component.m_237115_(mine ? "yurussguild.button.cancel" : "yurussguild.button.fulfill"),
                    mouseX, mouseY, mine ? Palette.RED : Palette.GREEN);
        }
    }

    private void rowButton(GuiGraphics gg, int x, int y, int width, Component label,
                           int mouseX, int mouseY, int face) {
        // Row buttons are 16 pixels tall, 2 pixels shorter than the icon and text block of a
        // 22-pixel row.
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + 16;
        GuiUtil.panel(gg, x, y, width, 16, hovered ? GuiUtil.lighten(face, 0.2f) : face, Palette.FRAME_DARK);
        Component trimmed = GuiUtil.trimToWidth(f_96547_, label, width - 4);
        gg.m_280614_(f_96547_, trimmed, x + (width - f_96547_.m_92852_(trimmed)) / 2, y + 4, 0xFF201408, false);
    }

    private void renderPager(GuiGraphics gg, int mouseX, int mouseY) {
        // The pager sits 6 pixels below the list: offset 46 + 88 + 6 = 140.
        int y = f_97736_ + LIST_Y + VISIBLE_ROWS * ROW_HEIGHT + 6;
        int x = f_97735_ + LIST_X;
        Component label = Component.m_237110_("yurussguild.board.page",
                ClientGuildData.marketPage() + 1, ClientGuildData.marketPageCount());
        toolbarButton(gg, x, y, 20, Component.m_237113_("<"), mouseX, mouseY, false);
        gg.m_280614_(f_96547_, label, x + 26, y + 3, 0xFFCBB68F, false);
        // The next button's x depends on the label's width, so clickedPager rebuilds the same
        // label to find it.
        toolbarButton(gg, x + 26 + f_96547_.m_92852_(label) + 6, y, 20, Component.m_237113_(">"), mouseX, mouseY, false);

        // the mail shortcut sits at the right end of the pager row.
        int mailX = f_97735_ + LIST_X + LIST_WIDTH - 72;
        toolbarButton(gg, mailX, y, 72,
                Component.m_237110_("yurussguild.button.mail", ClientGuildData.get().mailCount()),
                mouseX, mouseY, false);
    }

    private void renderSlotFrame(GuiGraphics gg) {
        int x = f_97735_ + SIDE_X;
        int y0 = f_97736_ + LIST_Y;
        gg.m_280509_(x - 2, y0 - 2, x + SIDE_WIDTH + 2, y0 + VISIBLE_ROWS * ROW_HEIGHT + 2, 0x40000000);
        // The slot frame is at SIDE_X + 30 and LIST_Y + 24 = 70, the same 16 by 16 spot used by
        // overSlot and renderRequestPanel.
        gg.m_280509_(x + 30 - 3, y0 + 24 - 3, x + 30 + 16 + 3, y0 + 24 + 16 + 3, 0x60000000);
        gg.m_280509_(x + 30 - 1, y0 + 24 - 1, x + 30 + 17, y0 + 24 + 17, 0xFF3A2C1B);
    }

    private void sideButton(GuiGraphics gg, int mouseX, int mouseY, boolean enabled, String key) {
        int x = f_97735_ + SIDE_X + 2;
        // The side button sits at offset 114, below the price row at 96.
        int y = f_97736_ + 70 + 44;
        boolean hovered = mouseX >= x && mouseX < x + SIDE_WIDTH - 4 && mouseY >= y && mouseY < y + 16;
        // A not-ready button is greyed out but can still be clicked; submitListing and
        // submitRequest repeat the same checks and do nothing if they fail.
        int face = enabled ? (hovered ? GuiUtil.lighten(Palette.GOLD, 0.2f) : Palette.GOLD) : 0xFF8F8875;
        GuiUtil.panel(gg, x, y, SIDE_WIDTH - 4, 16, face, Palette.FRAME_DARK);
        Component label = GuiUtil.trimToWidth(f_96547_, Component.m_237115_(key), SIDE_WIDTH - 8);
        gg.m_280614_(f_96547_, label,
                x + (SIDE_WIDTH - 4 - f_96547_.m_92852_(label)) / 2, y + 4,
                enabled ? 0xFF201408 : 0xFF585349, false);
    }

    private void renderListingPanel(GuiGraphics gg, int mouseX, int mouseY) {
        renderSlotFrame(gg);
        int columnX = f_97735_ + SIDE_X;
        int slotY = f_97736_ + 70;
        Component title = Component.m_237115_("yurussguild.market.list_title");
        gg.m_280614_(f_96547_, GuiUtil.trimToWidth(f_96547_, title, SIDE_WIDTH),
                columnX + (SIDE_WIDTH - f_96547_.m_92852_(title)) / 2, slotY - 16, 0xFFCBB68F, false);
        // Ready when the listing slot holds a stack and a price has been typed.
        boolean ready = !f_97732_.listingStack().m_41619_() && !priceBox.m_94155_().isEmpty();
        sideButton(gg, mouseX, mouseY, ready, "yurussguild.button.list");
    }

    private void renderRequestPanel(GuiGraphics gg, int mouseX, int mouseY) {
        renderSlotFrame(gg);
        int slotX = f_97735_ + SIDE_X + 30;
        int slotY = f_97736_ + 70;
        // The suggestion preview appears only while the listing slot is empty, because a real
        // stack takes priority in requestTemplate.
        if (f_97732_.listingStack().m_41619_() && !matches.isEmpty()) {
            gg.m_280480_(new ItemStack(matches.get(matchIndex)), slotX, slotY);
            // translucent overlay above the item marks the suggestion as a preview
            gg.m_280168_().m_85836_();
            // The z translation of 300 between the push and pop lifts the fill above the item
            // drawn just before it. The pop restores the pose for later drawing.
            gg.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
            gg.m_280509_(slotX, slotY, slotX + 16, slotY + 16, 0x70201408);
            gg.m_280168_().m_85849_();
            // The arrows appear only with two or more matches, the same condition clickedArrows
            // checks.
            if (matches.size() > 1) {
                toolbarButton(gg, f_97735_ + ARROW_LEFT_X, slotY + 1, ARROW_WIDTH, Component.m_237113_("<"), mouseX, mouseY, false);
                toolbarButton(gg, f_97735_ + ARROW_RIGHT_X, slotY + 1, ARROW_WIDTH, Component.m_237113_(">"), mouseX, mouseY, false);
            }
        }
        boolean ready = !requestTemplate().m_41619_() && !countBox.m_94155_().isEmpty()
                && !priceBox.m_94155_().isEmpty();
        sideButton(gg, mouseX, mouseY, ready, "yurussguild.button.request");
    }

    private void renderInventoryFrame(GuiGraphics gg) {
        int x = f_97735_ + 69;
        int invY = f_97736_ + 166;
        int hotY = f_97736_ + 224;
        gg.m_280614_(f_96547_, f_169604_, x, invY - 11, 0xFFCBB68F, false);
        // A 9 by 3 grid at offset 166 and a single hotbar row at 224.
        GuiUtil.slotGrid(gg, x, invY, 9, 3);
        GuiUtil.slotGrid(gg, x, hotY, 9, 1);
    }

    private void renderRowTooltip(GuiGraphics gg, int mouseX, int mouseY) {
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;
        for (int row = 0; row < VISIBLE_ROWS && scroll + row < rowCount(); row++) {
            int ry = y + row * ROW_HEIGHT;
            // Only the 18 by 16 icon area of a row triggers the tooltip, and the first row that
            // matches ends the search.
            if (mouseX >= x + 2 && mouseX < x + 20 && mouseY >= ry + 3 && mouseY < ry + 19) {
                ItemStack stack = requestMode
                        ? ClientGuildData.marketRequests().get(scroll + row).template()
                        : ClientGuildData.marketLots().get(scroll + row).stack();
                gg.m_280153_(f_96547_, stack, mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Hit test for the 16 by 16 request slot at offsets 246 and 70.
     */
    private boolean overSlot(double mouseX, double mouseY) {
        int slotX = f_97735_ + SIDE_X + 30;
        int slotY = f_97736_ + 70;
        return mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16;
    }

    private void renderRequestSlotTooltip(GuiGraphics gg, int mouseX, int mouseY) {
        if (requestMode && f_97732_.listingStack().m_41619_() && overSlot(mouseX, mouseY)) {
            if (matches.isEmpty()) {
                // With no matches, a hint wrapped at 160 pixels explains the slot instead of
                // showing an item tooltip.
                gg.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237115_("yurussguild.market.request_hint"), 160),
                        mouseX, mouseY);
            } else {
                gg.m_280153_(f_96547_, new ItemStack(matches.get(matchIndex)), mouseX, mouseY);
            }
        }
    }

    /**
     * The first handler that claims the click wins. super runs last, so slot clicks reach the menu
     * only when no custom control was hit.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (clickedToolbar(mouseX, mouseY)) return true;
        if (clickedPager(mouseX, mouseY)) return true;
        if (clickedRow(mouseX, mouseY)) return true;
        if (clickedSideButton(mouseX, mouseY)) return true;
        if (clickedArrows(mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    private boolean clickedToolbar(double mouseX, double mouseY) {
        int y = f_97736_ + LIST_Y - 20;
        int sortX = f_97735_ + LIST_X + 112;
        // All four toolbar controls share one 14-pixel band, so any click outside it is rejected
        // at once.
        if (mouseY < y || mouseY >= y + 14) {
            return false;
        }
        if (mouseX >= sortX && mouseX < sortX + 30) {
            MarketService.Sort[] values = MarketService.Sort.values();
            // Wraps from the last sort value back to the first.
            sort = values[(sort.ordinal() + 1) % values.length];
            requestPage(0);
            return true;
        }
        // 156 to 190, matching the width-34 mine button drawn by renderToolbar.
        if (mouseX >= sortX + 34 && mouseX < sortX + 68) {
            mineOnly = !mineOnly;
            requestPage(0);
            return true;
        }
        if (mouseX >= f_97735_ + SIDE_X && mouseX < f_97735_ + SIDE_X + TAB_LOTS_WIDTH) {
            switchMode(false);
            return true;
        }
        if (mouseX >= f_97735_ + TAB_REQUESTS_X && mouseX < f_97735_ + TAB_REQUESTS_X + TAB_REQUESTS_WIDTH) {
            switchMode(true);
            return true;
        }
        return false;
    }

    /**
     * Clicking the tab already open does nothing, so no page request is sent.
     */
    private void switchMode(boolean requests) {
        if (requestMode == requests) {
            return;
        }
        requestMode = requests;
        // The filter is cleared because its meaning and label differ between the two tabs.
        mineOnly = false;
        applyMode();
        requestPage(0);
    }

    private boolean clickedPager(double mouseX, double mouseY) {
        int y = f_97736_ + LIST_Y + VISIBLE_ROWS * ROW_HEIGHT + 6;
        int x = f_97735_ + LIST_X;
        if (mouseY < y || mouseY >= y + 14) {
            return false;
        }
        Component label = Component.m_237110_("yurussguild.board.page",
                ClientGuildData.marketPage() + 1, ClientGuildData.marketPageCount());
        if (mouseX >= x && mouseX < x + 20) {
            // Clamped to 0, so clicking previous on the first page requests page 0 again.
            requestPage(Math.max(0, ClientGuildData.marketPage() - 1));
            return true;
        }
        int nextX = x + 26 + f_96547_.m_92852_(label) + 6;
        if (mouseX >= nextX && mouseX < nextX + 20) {
            // Clamped to the last page index given by ClientGuildData.marketPageCount() - 1.
            requestPage(Math.min(ClientGuildData.marketPageCount() - 1, ClientGuildData.marketPage() + 1));
            return true;
        }
        int mailX = x + LIST_WIDTH - 72;
        if (mouseX >= mailX && mouseX < mailX + 72) {
            GuildNetwork.toServer(new OpenGuildScreenPacket(OpenGuildScreenPacket.Target.MAIL));
            return true;
        }
        return false;
    }

    private boolean clickedRow(double mouseX, double mouseY) {
        int x = f_97735_ + LIST_X;
        int y = f_97736_ + LIST_Y;
        for (int row = 0; row < VISIBLE_ROWS && scroll + row < rowCount(); row++) {
            int ry = y + row * ROW_HEIGHT;
            int bx = x + LIST_WIDTH - 42;
            // Only the 40 by 16 button area counts; clicking elsewhere on a row falls through.
            if (mouseX >= bx && mouseX < bx + 40 && mouseY >= ry + 2 && mouseY < ry + 18) {
                if (requestMode) {
                    MarketRequest request = ClientGuildData.marketRequests().get(scroll + row);
                    GuildNetwork.toServer(isMine(request) ? new RequestCancelPacket(request.id())
                            : new RequestFulfillPacket(request.id()));
                } else {
                    MarketLot lot = ClientGuildData.marketLots().get(scroll + row);
                    // In the lots tab a page the server sent as the player's own lots turns every
                    // button into cancel, matching renderRows.
                    GuildNetwork.toServer(ClientGuildData.marketMineOnly() ? new MarketCancelPacket(lot.id()) : new MarketBuyPacket(lot.id()));
                }
                return true;
            }
        }
        return false;
    }

    private boolean clickedSideButton(double mouseX, double mouseY) {
        int x = f_97735_ + SIDE_X + 2;
        int y = f_97736_ + 70 + 44;
        if (mouseX < x || mouseX >= x + SIDE_WIDTH - 4 || mouseY < y || mouseY >= y + 16) {
            return false;
        }
        if (requestMode) {
            submitRequest();
        } else {
            submitListing();
        }
        // The click is consumed even when the submit method returns without sending anything.
        return true;
    }

    /**
     * Sends only the price; the item is whatever the menu holds in its listing slot.
     */
    private void submitListing() {
        if (f_97732_.listingStack().m_41619_() || priceBox.m_94155_().isEmpty()) {
            return;
        }
        try {
            int price = Integer.parseInt(priceBox.m_94155_());
            GuildNetwork.toServer(new MarketListPacket(price));
        } catch (NumberFormatException ignored) {
        }
        // Also reached when parsing fails, so the price box is cleared whether or not a packet was
        // sent.
        priceBox.m_94144_("");
    }

    private void submitRequest() {
        // Repeats the readiness test from renderRequestPanel, because clickedSideButton does not
        // check it.
        if (requestTemplate().m_41619_() || countBox.m_94155_().isEmpty() || priceBox.m_94155_().isEmpty()) {
            return;
        }
        try {
            int count = Integer.parseInt(countBox.m_94155_());
            int price = Integer.parseInt(priceBox.m_94155_());
            // the chosen match is only sent while the slot is empty
            GuildNetwork.toServer(new RequestCreatePacket(f_97732_.listingStack().m_41619_()
                    ? BuiltInRegistries.f_257033_.m_7981_(matches.get(matchIndex)) : null, count, price));
        } catch (NumberFormatException ignored) {
        }
        // Both boxes are cleared after an attempt, including one where parsing failed.
        countBox.m_94144_("");
        priceBox.m_94144_("");
    }

    private boolean clickedArrows(double mouseX, double mouseY) {
        // Uses the same conditions under which renderRequestPanel draws the arrows, so invisible
        // arrows cannot be clicked.
        if (!requestMode || !f_97732_.listingStack().m_41619_() || matches.size() < 2) {
            return false;
        }
        // The arrows are drawn 1 pixel below the slot top and are ARROW_WIDTH tall, so the hit
        // band is offsets 71 to 85.
        int slotY = f_97736_ + 70 + 1;
        if (mouseY < slotY || mouseY >= slotY + ARROW_WIDTH) {
            return false;
        }
        if (mouseX >= f_97735_ + ARROW_LEFT_X && mouseX < f_97735_ + ARROW_LEFT_X + ARROW_WIDTH) {
            cycleMatch(-1);
            return true;
        }
        if (mouseX >= f_97735_ + ARROW_RIGHT_X && mouseX < f_97735_ + ARROW_RIGHT_X + ARROW_WIDTH) {
            cycleMatch(1);
            return true;
        }
        return false;
    }

    /**
     * floorMod wraps in both directions: with 5 matches, index 0 and step -1 give 4, and index 4
     * and step 1 give 0.
     */
    private void cycleMatch(int step) {
        matchIndex = Math.floorMod(matchIndex + step, matches.size());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel over the request slot cycles suggestions instead of scrolling: upward (delta >
        // 0) picks the previous one.
        if (requestMode && f_97732_.listingStack().m_41619_() && matches.size() > 1
                && overSlot(mouseX, mouseY)) {
            cycleMatch(delta > 0 ? -1 : 1);
            return true;
        }
        // Example: 10 rows give max 6, so scroll stays within 0 to 6. With 4 or fewer rows, max is
        // 0 and scrolling is passed to super.
        int max = Math.max(0, rowCount() - VISIBLE_ROWS);
        int next = Math.max(0, Math.min(max, scroll + (delta > 0 ? -1 : 1)));
        if (next != scroll) {
            scroll = next;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While any of the four boxes reports m_93696_(), every key except code 256 goes to the
        // boxes in order. The trailing true keeps the key away from super even when no box handled
        // it.
        if ((searchBox.m_93696_() || priceBox.m_93696_() || nameBox.m_93696_() || countBox.m_93696_())
                && keyCode != 256) {
            return searchBox.m_7933_(keyCode, scanCode, modifiers)
                    || priceBox.m_7933_(keyCode, scanCode, modifiers)
                    || nameBox.m_7933_(keyCode, scanCode, modifiers)
                    || countBox.m_7933_(keyCode, scanCode, modifiers)
                    || true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        // Only the title is drawn, at the offsets 10 and 8 set in m_7856_.
        gg.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFFE8D8B0, false);
    }
}
