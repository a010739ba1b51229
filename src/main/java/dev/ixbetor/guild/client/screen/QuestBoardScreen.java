/*
 * Shows the quest board as a container screen: a framed panel with a header, four stacked tabs on
 * the left and a body drawn for the selected tab. On the board tab the offers are laid out six to
 * a page as flyers in a three-column grid. Pager arrows and the mouse wheel change the page, and
 * clicking a flyer opens a detail overlay whose accept action sends a packet to the server. While
 * that overlay is open it takes every click, wheel move and escape key. The quests tab lists
 * active quests with turn-in and abandon buttons that also send packets. The fields page, tab,
 * flyers and overlay are shared across render and input, and the flyers must be rebuilt after
 * every change to page, offers or the inherited position fields.
 */
package dev.ixbetor.guild.client.screen;

import dev.ixbetor.guild.board.BoardOffer;
import dev.ixbetor.guild.board.QuestBoardMenu;
import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.client.widget.CoinLabel;
import dev.ixbetor.guild.client.widget.FlyerWidget;
import dev.ixbetor.guild.client.widget.RankBarWidget;
import dev.ixbetor.guild.client.widget.ScrollList;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.AbandonQuestPacket;
import dev.ixbetor.guild.net.packet.AcceptQuestPacket;
import dev.ixbetor.guild.net.packet.TurnInQuestPacket;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestInstance;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.quest.QuestTracker;
import dev.ixbetor.guild.rank.RankService;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

/**
 * The quest board: four tabs (Board, Quests, Rank, Guild) beside a corkboard page, with paged
 * flyer offers, a quest-detail overlay, and page-turn sounds. Uses
 * {@link AbstractContainerScreen} so the menu's slots are handled by vanilla.
 */
public final class QuestBoardScreen extends AbstractContainerScreen<QuestBoardMenu> {

    /**
     * The order of the constants fixes the order of the tabs: index i is drawn and hit-tested at a
     * vertical offset of i * 30.
     */
    private enum Tab {
        BOARD("yurussguild.tab.board"),
        QUESTS("yurussguild.tab.quests"),
        RANK("yurussguild.tab.rank"),
        GUILD("yurussguild.tab.guild");

        private final String key;

        Tab(String key) {
            this.key = key;
        }

        Component label() {
            return Component.m_237115_(key);
        }
    }

    /**
     * FLYERS_PER_PAGE and COLUMNS give a grid of three columns and two rows, so slot 4 lands in
     * column 1, row 1.
     */
    private static final int FLYERS_PER_PAGE = 6;
    private static final int COLUMNS = 3;
    private static final int TAB_WIDTH = 28;
    private static final int TAB_HEIGHT = 26;
    /**
     * The content rectangle sits at (36, 38) relative to the panel and is 234 by 160. Drawing, the
     * membership gate and the click tests all read these values.
     */
    private static final int CONTENT_X = 36;
    private static final int CONTENT_Y = 38;
    private static final int CONTENT_WIDTH = 234;
    private static final int CONTENT_HEIGHT = 160;

    /**
     * Holds only the flyers for the current page, with absolute screen positions baked in, so this
     * list goes stale whenever page, offers or the panel origin change.
     */
    private final List<FlyerWidget> flyers = new ArrayList<>();
    /**
     * Scroll state for the quests tab, created with arguments 30 and 5. Rendering and click
     * testing both read its visible row range and row height, so the two stay aligned.
     */
    private final ScrollList questList = new ScrollList(30, 5);
    private List<BoardOffer> offers;
    private Tab tab = Tab.BOARD;
    private int page;
    /**
     * Grows each frame by partialTick / 20 and is passed to every flyer's render call.
     */
    private float animationTime;

    /**
     * When non-null, the overlay is drawn above everything else and takes all mouse clicks, wheel
     * moves and the escape key until it is cleared.
     */
    @Nullable
    private QuestDetailOverlay overlay;

    public QuestBoardScreen(QuestBoardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These two inherited fields serve below as the panel's width and height, 276 by 232.
        this.f_97726_ = 276;
        this.f_97727_ = 232;
        this.offers = menu.offers();
        // The menu's offers are both kept locally and published to ClientGuildData.
        ClientGuildData.setBoardOffers(this.offers);
    }

    @Override
    protected void m_7856_() {
        // rebuildFlyers bakes f_97735_ and f_97736_ into every flyer position, so the flyers are
        // rebuilt each time this method runs, after the super call.
        super.m_7856_();
        this.f_97731_ = Integer.MIN_VALUE;
        this.f_97729_ = Integer.MIN_VALUE;
        rebuildFlyers();
    }

    /** Replaces the shown offers, closing any open overlay and clamping the page. */
    public void onOffersUpdated(List<BoardOffer> updated) {
        this.offers = updated;
        // Any open overlay is dropped because the offer it shows may no longer be in the list.
        this.overlay = null;
        int pageCount = pageCount();
        // Pulls the page back into range when the list shrinks. For example, page 2 with 7 offers
        // now gives 2 pages, so the page becomes 1. An empty list gives page 0.
        if (page >= pageCount) page = Math.max(0, pageCount - 1);
        rebuildFlyers();
    }

    private void rebuildFlyers() {
        flyers.clear();
        int first = page * FLYERS_PER_PAGE;
        // The loop runs over this page's slice of offers; the last page may hold fewer than six
        // flyers. Example: page 1 with 10 offers covers indices 6 to 9.
        for (int i = first; i < Math.min(offers.size(), first + FLYERS_PER_PAGE); i++) {
            int slot = i - first;
            // Slot column times 81 gives x and slot row times 84 gives y; slot 4 sits 81 right and
            // 84 down from the content origin.
            int x = this.f_97735_ + CONTENT_X + (slot % COLUMNS) * 81;
            int y = this.f_97736_ + CONTENT_Y + (slot / COLUMNS) * 84;
            flyers.add(new FlyerWidget(offers.get(i), x, y));
        }
    }

    private int pageCount() {
        // Ceiling division with a floor of one page: 13 offers give (13 + 5) / 6 = 3, and 0 offers
        // give 1, so the pager always shows at least "1 / 1".
        return Math.max(1, (offers.size() + FLYERS_PER_PAGE - 1) / FLYERS_PER_PAGE);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        animationTime += partialTick / 20F;
        this.m_280273_(gg);
        // The super call draws the background through m_7286_ and then the slots, so the overlay
        // drawn next stacks on top of both.
        super.m_88315_(gg, mouseX, mouseY, partialTick); // our background + vanilla's slots
        if (overlay != null) {
            // The overlay is drawn at depth 300 so it sits over slots and flyers. While it is
            // open, hover tooltips are skipped.
            GuiUtil.elevated(gg, 300.0F, () -> overlay.render(gg, this.f_96547_, mouseX, mouseY,
                    this.f_96543_, this.f_96544_));
        } else {
            renderHoverTooltips(gg, mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        GuiUtil.vignette(gg, this.f_96543_, this.f_96544_);
        GuiUtil.panel(gg, f_97735_, f_97736_, f_97726_, f_97727_, Palette.FRAME, Palette.FRAME_DARK);
        GuiUtil.corkBoard(gg, f_97735_ + CONTENT_X, f_97736_ + CONTENT_Y, CONTENT_WIDTH, CONTENT_HEIGHT);
        renderHeader(gg);
        renderTabs(gg, mouseX, mouseY);
        GuildPlayerData data = ClientGuildData.get();
        // Only the selected tab's body is drawn; header and tabs are drawn for every tab.
        switch (tab) {
            case BOARD -> renderBoardTab(gg, mouseX, mouseY, data);
            case QUESTS -> renderQuestsTab(gg, mouseX, mouseY, data);
            case RANK -> renderRankTab(gg, data);
            case GUILD -> renderGuildTab(gg, data);
        }
    }

    // ----- header -----

    private void renderHeader(GuiGraphics gg) {
        GuildPlayerData data = ClientGuildData.get();
        GuiUtil.panel(gg, f_97735_ + 6, f_97736_ + 6, f_97726_ - 12, 26, Palette.PANEL, Palette.PANEL_BORDER);
        // Player head.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Draws two 8x8 regions of the same 64x64 texture, each scaled to 16x16 at the same
            // spot, the second over the first.
            gg.m_280411_(this.f_96541_.f_91074_.m_108560_(), f_97735_ + 10, f_97736_ + 10, 16, 16, 8.0F, 8.0F, 8, 8, 64, 64);
            gg.m_280411_(this.f_96541_.f_91074_.m_108560_(), f_97735_ + 10, f_97736_ + 10, 16, 16, 40.0F, 8.0F, 8, 8, 64, 64);
        }
        // With the 276-wide panel the rank bar is 146 wide, which leaves room on the right for the
        // coin label.
        int barWidth = f_97726_ - 130;
        RankBarWidget.render(gg, this.f_96547_, f_97735_ + 30, f_97736_ + 10, barWidth, data);
        CoinLabel.renderRight(gg, this.f_96547_, f_97735_ + f_97726_ - 12, f_97736_ + 10, data.balance());
        if (RankBarWidget.awaitingExam(data)) {
            gg.m_280614_(this.f_96547_, Component.m_237115_("yurussguild.board.exam_ready").m_130940_(ChatFormatting.GOLD),
                    f_97735_ + 30, f_97736_ + 22, Palette.GOLD, false);
        }
    }

    // ----- tabs -----

    private void renderTabs(GuiGraphics gg, int mouseX, int mouseY) {
        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            // Tabs share one x and are stacked 30 pixels apart with height 26, leaving a 4-pixel
            // gap. clickedTab repeats this geometry, so both must change together.
            int x = f_97735_ + 6;
            int y = f_97736_ + CONTENT_Y + i * 30;
            boolean active = tabs[i] == tab;
            boolean hovered = mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT;
            // The active state beats hover: the active tab never lightens, and idle tabs lighten
            // by 0.15 under the cursor.
            int fill = active ? Palette.TAB_ACTIVE : hovered ? GuiUtil.lighten(Palette.TAB_IDLE, 0.15F) : Palette.TAB_IDLE;
            GuiUtil.panel(gg, x, y, TAB_WIDTH, TAB_HEIGHT, fill, Palette.FRAME_DARK);
            tabIcon(gg, tabs[i], x + 6, y + 5, active);
        }
    }

    private void tabIcon(GuiGraphics gg, Tab which, int x, int y, boolean active) {
        // Each icon is built only from filled rectangles, with colours that switch on the active
        // flag.
        int ink = active ? -14017780 : -3426673;
        switch (which) {
            case BOARD -> {
                gg.m_280509_(x, y, x + 16, y + 16, ink);
                gg.m_280509_(x + 2, y + 2, x + 14, y + 14, active ? -1056580 : -9742282);
            }
            case QUESTS -> {
                gg.m_280509_(x + 1, y, x + 15, y + 16, ink);
                gg.m_280509_(x + 3, y + 3, x + 13, y + 4, active ? -1056580 : -9742282);
                gg.m_280509_(x + 3, y + 7, x + 13, y + 8, active ? -1056580 : -9742282);
                gg.m_280509_(x + 3, y + 11, x + 10, y + 12, active ? -1056580 : -9742282);
            }
            case RANK -> {
                gg.m_280509_(x + 6, y, x + 10, y + 16, ink);
                gg.m_280509_(x + 2, y + 5, x + 14, y + 9, ink);
            }
            case GUILD -> {
                gg.m_280509_(x + 2, y + 2, x + 14, y + 14, ink);
                gg.m_280509_(x + 5, y + 5, x + 11, y + 11, active ? -14006 : -9742282);
            }
        }
    }

    // ----- board tab -----

    private void renderBoardTab(GuiGraphics gg, int mouseX, int mouseY, GuildPlayerData data) {
        // Flyers draw first, then the empty message and the pager, then the membership gate for
        // non-members, so the gate's translucent fill covers everything beneath it.
        for (FlyerWidget flyer : flyers) flyer.render(gg, this.f_96547_, mouseX, mouseY, animationTime);
        if (offers.isEmpty()) {
            Component empty = Component.m_237115_("yurussguild.board.empty");
            // Centres the text in the 234-wide content area by halving the space left after the
            // text width.
            int textX = f_97735_ + CONTENT_X + (CONTENT_WIDTH - this.f_96547_.m_92852_(empty)) / 2;
            gg.m_280614_(this.f_96547_, empty, textX, f_97736_ + CONTENT_Y + 80, Palette.INK, false);
        }
        renderPager(gg, mouseX, mouseY);

        if (!data.isMember()) renderMembershipGate(gg);
    }

    /** Non-members see the board dimmed, with a message over the flyers. */
    private void renderMembershipGate(GuiGraphics gg) {
        // Fills exactly the content rectangle, leaving header, tabs and frame undimmed.
        gg.m_280509_(f_97735_ + CONTENT_X, f_97736_ + CONTENT_Y, f_97735_ + CONTENT_X + CONTENT_WIDTH,
                f_97736_ + CONTENT_Y + CONTENT_HEIGHT, -938210042);
        Component message = Component.m_237115_("yurussguild.board.not_member").m_130940_(ChatFormatting.RED);
        Component hint = Component.m_237115_("yurussguild.board.not_member_hint").m_130940_(ChatFormatting.GRAY);
        int centerX = f_97735_ + CONTENT_X + CONTENT_WIDTH / 2;
        int centerY = f_97736_ + CONTENT_Y + CONTENT_HEIGHT / 2;
        gg.m_280614_(this.f_96547_, message, centerX - this.f_96547_.m_92852_(message) / 2, centerY - 10, Palette.RED, true);
        gg.m_280614_(this.f_96547_, hint, centerX - this.f_96547_.m_92852_(hint) / 2, centerY + 4, -4215158, true);
    }

    private void renderPager(GuiGraphics gg, int mouseX, int mouseY) {
        // The pager sits 26 above the panel's bottom edge, and clickedBoard uses the same y and
        // arrow offsets for its hit tests.
        int y = f_97736_ + f_97727_ - 26;
        Component label = Component.m_237110_("yurussguild.board.page", new Object[]{page + 1, pageCount()});
        int centerX = f_97735_ + CONTENT_X + CONTENT_WIDTH / 2;
        gg.m_280614_(this.f_96547_, label, centerX - this.f_96547_.m_92852_(label) / 2, y + 5, -1517392, false);
        // The left arrow is enabled only after page 0, and the right one only before the last
        // page.
        arrow(gg, centerX - 60, y, true, mouseX, mouseY, page > 0);
        arrow(gg, centerX + 48, y, false, mouseX, mouseY, page < pageCount() - 1);
    }

    private void arrow(GuiGraphics gg, int x, int y, boolean left, int mouseX, int mouseY, boolean enabled) {
        // A disabled arrow never shows hover; its 12 by 16 hit box matches the one in
        // clickedBoard.
        boolean hovered = enabled && mouseX >= x && mouseX < x + 12 && mouseY >= y && mouseY < y + 16;
        int color = !enabled ? -10862041 : hovered ? Palette.GOLD : -3426673;
        // Draws a triangle of six 1-pixel columns whose height shrinks from 16 to 6. For a left
        // arrow the tall column sits at x + 6 and the tip at x + 1, so it points left; a right
        // arrow mirrors this.
        for (int i = 0; i < 6; i++) {
            int span = 5 - i;
            gg.m_280509_(x + (left ? 6 - i : i), y + 5 - span / 2, x + (left ? 7 - i : i + 1), y + 11 + span / 2, color);
        }
    }

    // ----- my quests tab -----

    private void renderQuestsTab(GuiGraphics gg, int mouseX, int mouseY, GuildPlayerData data) {
        List<QuestInstance> active = data.activeQuests();
        // The row count is refreshed every frame from the live list, which keeps the visible range
        // within the list when quests are added or removed.
        questList.setTotalRows(active.size());
        int x = f_97735_ + CONTENT_X + 4;
        int y = f_97736_ + CONTENT_Y + 4;
        int rowWidth = CONTENT_WIDTH - 14;
        if (active.isEmpty()) {
            Component empty = Component.m_237115_("yurussguild.quests.empty");
            // On an empty list the method returns before drawing the scrollbar.
            gg.m_280614_(this.f_96547_, empty, x + (rowWidth - this.f_96547_.m_92852_(empty)) / 2, y + 80 - 10, Palette.INK, false);
            return;
        }
        // Only rows from firstVisibleRow up to, but not including, lastVisibleRow are drawn. Each
        // is offset by its distance from the first visible row times the row height.
        for (int i = questList.firstVisibleRow(); i < questList.lastVisibleRow(); i++) {
            QuestInstance instance = active.get(i);
            QuestDefinition def = QuestRegistry.get(instance.questId());
            int rowY = y + (i - questList.firstVisibleRow()) * questList.rowHeight();
            renderQuestRow(gg, x, rowY, rowWidth, instance, def, mouseX, mouseY);
        }
        questList.renderScrollbar(gg, f_97735_ + CONTENT_X + CONTENT_WIDTH - 6, f_97736_ + CONTENT_Y + 4, 152);
    }

    private void renderQuestRow(GuiGraphics gg, int x, int y, int width, QuestInstance instance,
                                @Nullable QuestDefinition def, int mouseX, int mouseY) {
        GuiUtil.panel(gg, x, y, width, 28, Palette.PARCHMENT, Palette.PARCHMENT_EDGE);
        // A quest whose id is not in QuestRegistry gets a placeholder row with no progress or
        // buttons.
        if (def == null) {
            gg.m_280614_(this.f_96547_, Component.m_237115_("yurussguild.quests.unknown"), x + 4, y + 10, Palette.RED, false);
            return;
        }
        RankTier tier = def.tier();
        GuiUtil.seal(gg, this.f_96547_, x + 12, y + 14, 8, GuiUtil.opaque(tier.sealColor()), tier.name(), false, 0F);
        // The title is trimmed to leave about 110 pixels on the right for the deadline and the two
        // buttons.
        gg.m_280614_(this.f_96547_, GuiUtil.trimToWidth(this.f_96547_, def.title(), width - 110), x + 26, y + 4, Palette.INK, false);
        // progress
        float fraction = QuestTracker.effectiveFraction(this.f_96541_ == null ? null : this.f_96541_.f_91074_, instance, def);
        // The bar turns green at a fraction of 1 or more, which is also the test that enables the
        // turn-in button below.
        GuiUtil.progressBar(gg, x + 26, y + 16, width - 130, 6, fraction, fraction >= 1F ? Palette.GREEN : Palette.BAR_FILL);
        // deadline
        if (instance.hasDeadline()) {
            String remaining = TimeUtil.formatRemaining(instance.deadline());
            // The deadline text is right-aligned to end 104 pixels from the row's right edge, just
            // left of the turn-in button, and turns red once the instance has expired.
            gg.m_280056_(this.f_96547_, remaining, x + width - 104 - this.f_96547_.m_92895_(remaining), y + 15,
                    instance.isExpired() ? Palette.RED : Palette.INK_SOFT, false);
        }
        // buttons
        boolean complete = fraction >= 1F;
        // Button positions here, 100 and 50 from the right edge and y + 5 to y + 23, must match
        // the hit zones in clickedQuestRow.
        smallButton(gg, x + width - 100, y + 5, 48, Component.m_237115_("yurussguild.button.turn_in"),
                complete, mouseX, mouseY, Palette.GREEN);
        smallButton(gg, x + width - 50, y + 5, 46, Component.m_237115_("yurussguild.button.abandon"),
                true, mouseX, mouseY, Palette.RED);
    }

    private void smallButton(GuiGraphics gg, int x, int y, int width, Component label, boolean enabled,
                             int mouseX, int mouseY, int accent) {
        boolean hovered = enabled && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + 18;
        // A disabled button gets a fixed grey fill and never shows hover.
        int fill = enabled ? (hovered ? GuiUtil.lighten(accent, 0.2F) : accent) : -7370635;
        GuiUtil.panel(gg, x, y, width, 18, fill, Palette.FRAME_DARK);
        Component trimmed = GuiUtil.trimToWidth(this.f_96547_, label, width - 6);
        gg.m_280614_(this.f_96547_, trimmed, x + (width - this.f_96547_.m_92852_(trimmed)) / 2, y + 5,
                enabled ? -14674936 : -10988727, false);
    }

    // ----- rank tab -----

    private void renderRankTab(GuiGraphics gg, GuildPlayerData data) {
        int x = f_97735_ + CONTENT_X + 8;
        int y = f_97736_ + CONTENT_Y + 6;
        gg.m_280614_(this.f_96547_, Component.m_237115_("yurussguild.rank.ladder"), x, y, Palette.INK, false);
        y += 14;
        for (RankTier tier : RankTier.all()) {
            boolean current = tier == data.rank();
            // The player's current tier gets a lighter row band and gold text; every other tier
            // gets the faint band.
            int rowColor = current ? 1090519039 : 0x18000000;
            gg.m_280509_(x - 4, y - 2, x + CONTENT_WIDTH - 20, y + 14, rowColor);
            GuiUtil.seal(gg, this.f_96547_, x + 8, y + 6, 7, GuiUtil.opaque(tier.sealColor()), tier.name(), false, 0F);
            int required = RankService.gpForNextRank(tier);
            Component line = Component.m_237110_("yurussguild.rank.row", new Object[]{
                    Component.m_237115_(tier.translationKey()),
                    required == Integer.MAX_VALUE ? "\u2014" : Integer.toString(required),
                    GuildConfig.activeQuestLimit(tier)});
            gg.m_280614_(this.f_96547_, line, x + 22, y + 2, current ? Palette.GOLD : Palette.INK, false);
            y += 18;
        }
        if (RankBarWidget.awaitingExam(data)) {
            gg.m_280614_(this.f_96547_, Component.m_237115_("yurussguild.rank.exam_hint"),
                    x, y + 2, Palette.GOLD_DARK, false);
        }
    }

    // ----- guild tab -----

    private void renderGuildTab(GuiGraphics gg, GuildPlayerData data) {
        int x = f_97735_ + CONTENT_X + 8;
        int y = f_97736_ + CONTENT_Y + 8;
        gg.m_280614_(this.f_96547_, Component.m_237115_("yurussguild.guild.title"), x, y, Palette.INK, false);
        y += 16;
        // drawWrapped's return value moves y past the wrapped blurb, plus an 8-pixel gap, so the
        // stats below follow however many lines it took.
        y += GuiUtil.drawWrapped(gg, this.f_96547_, Component.m_237115_("yurussguild.guild.blurb"),
                x, y, CONTENT_WIDTH - 24, Palette.INK_SOFT) + 8;
        gg.m_280614_(this.f_96547_, Component.m_237110_("yurussguild.guild.completed", new Object[]{data.totalCompleted()}), x, y, Palette.INK, false);
        y += 12;
        gg.m_280614_(this.f_96547_, Component.m_237110_("yurussguild.guild.failed", new Object[]{data.failedCount()}), x, y, Palette.INK, false);
        y += 12;
        gg.m_280614_(this.f_96547_, Component.m_237110_("yurussguild.guild.reputation", new Object[]{data.reputation()}), x, y, Palette.INK, false);
        y += 12;
        gg.m_280614_(this.f_96547_, Component.m_237110_("yurussguild.guild.mail", new Object[]{data.mailCount()}), x, y, Palette.INK, false);
    }

    // ----- input -----

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // With the overlay open, every click is consumed whatever the overlay returns. The accept
        // packet reads the overlay's offer before the field is cleared, so that order must hold.
        if (overlay != null) {
            QuestDetailOverlay.Action action = overlay.mouseClicked(mouseX, mouseY);
            if (action == QuestDetailOverlay.Action.ACCEPT) {
                GuildNetwork.toServer(new AcceptQuestPacket(overlay.offer().definition().id()));
                overlay = null;
            } else if (action == QuestDetailOverlay.Action.CLOSE) {
                overlay = null;
            }
            return true;
        }
        // Tab hits are checked before tab-specific handling. A click the tab does not handle falls
        // through to the super call and its vanilla slot handling.
        if (clickedTab(mouseX, mouseY)) return true;
        return switch (tab) {
            case BOARD -> clickedBoard(mouseX, mouseY) || super.m_6375_(mouseX, mouseY, button);
            case QUESTS -> clickedQuestRow(mouseX, mouseY) || super.m_6375_(mouseX, mouseY, button);
            default -> super.m_6375_(mouseX, mouseY, button);
        };
    }

    private boolean clickedTab(double mouseX, double mouseY) {
        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            int x = f_97735_ + 6;
            int y = f_97736_ + CONTENT_Y + i * 30;
            if (mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT) {
                // Clicking the already active tab is consumed but changes nothing. Switching tabs
                // resets the quest scroll and plays the page sound.
                if (tab != tabs[i]) {
                    tab = tabs[i];
                    questList.reset();
                    playPageTurn();
                }
                return true;
            }
        }
        return false;
    }

    private boolean clickedBoard(double mouseX, double mouseY) {
        // Pager arrows.
        int y = f_97736_ + f_97727_ - 26;
        int cx = f_97735_ + CONTENT_X + CONTENT_WIDTH / 2;
        // The arrows are tested before the flyers; a click on a disabled arrow falls through to
        // the flyer test.
        if (mouseY >= y && mouseY < y + 16) {
            if (mouseX >= cx - 60 && mouseX < cx - 48 && page > 0) {
                page--;
                rebuildFlyers();
                playPageTurn();
                return true;
            }
            if (mouseX >= cx + 48 && mouseX < cx + 60 && page < pageCount() - 1) {
                page++;
                rebuildFlyers();
                playPageTurn();
                return true;
            }
        }
        for (FlyerWidget flyer : flyers) {
            if (flyer.isMouseOver(mouseX, mouseY)) {
                // The overlay receives the current screen size.
                overlay = new QuestDetailOverlay(flyer.offer(), this.f_96543_, this.f_96544_);
                playPageTurn();
                return true;
            }
        }
        return false;
    }

    private boolean clickedQuestRow(double mouseX, double mouseY) {
        // The list is re-read here instead of being cached. The visible range comes from questList
        // as last set by renderQuestsTab.
        List<QuestInstance> active = ClientGuildData.get().activeQuests();
        int x = f_97735_ + CONTENT_X + 4;
        int y = f_97736_ + CONTENT_Y + 4;
        int rowWidth = CONTENT_WIDTH - 14;
        for (int i = questList.firstVisibleRow(); i < questList.lastVisibleRow(); i++) {
            int rowY = y + (i - questList.firstVisibleRow()) * questList.rowHeight();
            // Only clicks in the button band from rowY + 5 to rowY + 23 count, so a click
            // elsewhere on a row is not consumed here.
            if (mouseY < rowY + 5 || mouseY >= rowY + 23) continue;
            QuestInstance instance = active.get(i);
            UUID id = instance.instanceId();
            QuestDefinition def = QuestRegistry.get(instance.questId());
            // Completion is checked again at click time with isEffectivelyComplete; without a
            // definition the quest counts as incomplete.
            boolean complete = def != null && QuestTracker.isEffectivelyComplete(
                    this.f_96541_ == null ? null : this.f_96541_.f_91074_, instance, def);
            if (mouseX >= x + rowWidth - 100 && mouseX < x + rowWidth - 52) {
                // A click on a disabled turn-in button is still consumed, so it never reaches the
                // super call.
                if (complete) GuildNetwork.toServer(new TurnInQuestPacket(id));
                return true;
            }
            if (mouseX >= x + rowWidth - 50 && mouseX < x + rowWidth - 4) {
                GuildNetwork.toServer(new AbandonQuestPacket(id));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The overlay swallows wheel input so the page under it cannot change.
        if (overlay != null) return true;
        if (tab == Tab.QUESTS) {
            // Wheel up (positive delta) moves one row or page back, and wheel down moves one
            // forward. A scroll that does nothing falls to the super call.
            return questList.scrollBy(delta > 0 ? -1 : 1) || super.m_6050_(mouseX, mouseY, delta);
        }
        if (tab == Tab.BOARD) {
            int newPage = page + (delta > 0 ? -1 : 1);
            // At the first or last page the wheel does nothing here and is passed on to the super
            // call.
            if (newPage >= 0 && newPage < pageCount()) {
                page = newPage;
                rebuildFlyers();
                playPageTurn();
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape closes only the overlay; other keys, and escape with no overlay, go to the super
        // call.
        if (overlay != null && keyCode == 256 /* escape */) {
            overlay = null;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void renderHoverTooltips(GuiGraphics gg, int mouseX, int mouseY) {
        if (tab != Tab.BOARD) return;
        for (FlyerWidget flyer : flyers) {
            if (flyer.isMouseOver(mouseX, mouseY)) {
                // Only the first flyer under the cursor gets a tooltip.
                gg.m_280557_(this.f_96547_, flyer.tooltip(), mouseX, mouseY);
                return;
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        // The vanilla title and inventory labels are not drawn.
    }

    private void playPageTurn() {
        // The sound plays only while GuildConfig.guiSounds() returns true.
        if (GuildConfig.guiSounds()) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_11713_, 1.0F, 0.5F));
        }
    }
}
