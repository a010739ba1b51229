/*
 * Lays out and draws a modal sheet for one board offer, and turns clicks on it into an Action for
 * the owning screen. The constructor wraps the flavour and risk text once. measure then adds up
 * the same row heights that render later steps through, so the total height, the centred position
 * and the footer position all agree. render moves a single y cursor down from the header.
 * renderButtons and mouseClicked use the same acceptX, declineX and buttonY geometry, so what is
 * drawn and what is hit-tested stay in step. Reward and penalty figures are worked out from the
 * quest definition and the guild config at draw time.
 */
package dev.ixbetor.guild.client.screen;

import dev.ixbetor.guild.board.BoardOffer;
import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.client.widget.CoinLabel;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.quest.Objective;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.Reward;
import dev.ixbetor.guild.rank.RankService;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The quest detail sheet drawn over the board: the seal and title, the
 * flavour text, the objectives with empty checkboxes, the reward block, the
 * penalty line, the time limit when the quest has one and, on a risky tier,
 * a warning banner. A footer carries Accept (disabled, with its reason as a
 * tooltip, when the offer is not eligible) and Decline.
 *
 * <p>{@link #mouseClicked} only reports which action was hit; closing the
 * sheet is left to the owning screen.
 */
public final class QuestDetailOverlay {

    /**
     * Fixed sheet width; every wrap and trim width below comes from it, e.g. text wrapped to WIDTH
     * - PAD * 2 = 196 pixels.
     */
    public static final int WIDTH = 216;

    private static final int PAD = 10;
    private static final int HEADER_H = 38;
    private static final int GAP = 4;
    private static final int LABEL_H = 11;
    private static final int LINE_H = 10;
    private static final int ROW_H = 12;
    private static final int ITEM_ROW_H = 20;
    private static final int BUTTON_WIDTH = 92;
    private static final int BUTTON_HEIGHT = 18;
    private static final int BUTTON_GAP = 6;
    private static final int BOTTOM_PAD = 8;
    private static final int BANNER_PAD = 6;

    /** What a click on the overlay means for the screen that owns it. */
    public enum Action { NONE, ACCEPT, CLOSE }

    private final BoardOffer offer;
    private final List<FormattedCharSequence> flavorLines;
    private final List<FormattedCharSequence> riskLines;
    /**
     * Whether the player's current rank treats this quest's tier as risky, fixed at construction;
     * it decides the banner, its share of the height and the penalty multiplier.
     */
    private final boolean risky;
    /**
     * Total sheet height from measure; buttonY and the outside-click test both rest on it, so it
     * must equal what render uses up.
     */
    private final int height;
    private final int left;
    private final int top;

    public QuestDetailOverlay(BoardOffer offer, int screenWidth, int screenHeight) {
        this.offer = offer;
        Font font = Minecraft.m_91087_().f_91062_;
        QuestDefinition quest = offer.definition();
        this.risky = ClientGuildData.get().rank().isRisky(quest.tier());
        this.flavorLines = GuiUtil.wrap(font, quest.flavor(), WIDTH - PAD * 2);
        // Risk text is wrapped 8 pixels narrower than the flavour text (188 against 196) so it
        // fits inside the banner, which is inset 6 on each side; when not risky, the empty list
        // keeps measure's banner term at zero.
        this.riskLines = risky
                ? GuiUtil.wrap(font, Component.m_237115_("yurussguild.detail.risky"), WIDTH - PAD * 2 - 8)
                : List.of();
        this.height = measure(font, quest);
        // Centres horizontally, e.g. a 427-wide screen gives (427 - 216) / 2 = 105; the vertical
        // position is kept at least 4, so a sheet taller than the screen starts near the top
        // rather than above it.
        this.left = (screenWidth - WIDTH) / 2;
        this.top = Math.max(4, (screenHeight - height) / 2);
    }

    /**
     * Adds the height of each block in the same order render draws them; a row added to render
     * without a matching term here pushes content into the footer buttons, because buttonY is
     * measured up from the bottom of this height. Flavour lines step by the font's per-line value,
     * objectives by the fixed LINE_H.
     */
    private int measure(Font font, QuestDefinition quest) {
        int h = HEADER_H + flavorLines.size() * font.f_92710_ + GAP
                + LABEL_H + quest.objectives().size() * LINE_H + GAP
                + LABEL_H + ROW_H;                                  // reward label and coin/gp row
        if (!quest.reward().items().isEmpty()) h += ITEM_ROW_H;
        h += ROW_H;                                                 // penalty row
        if (quest.hasTimeLimit()) h += ROW_H;
        if (risky) h += GAP + riskLines.size() * LINE_H + BANNER_PAD;
        // The footer: the button itself, BOTTOM_PAD below it and BUTTON_GAP above it to separate
        // it from the last content row.
        h += BOTTOM_PAD + BUTTON_HEIGHT + BUTTON_GAP;
        return h;
    }

    /** The offer this sheet describes. */
    public BoardOffer offer() { return offer; }

    public void render(GuiGraphics gg, Font font, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        GuiUtil.modalBackdrop(gg, screenWidth, screenHeight);
        QuestDefinition quest = offer.definition();

        // The quest id's hash goes to the parchment, so a given quest is always drawn with the
        // same value there.
        GuiUtil.parchment(gg, left, top, WIDTH, height, quest.id().hashCode(), false);

        // Header — the seal stamps the quest's rank, the title sits beside it.
        RankTier tier = quest.tier();
        GuiUtil.seal(gg, font, left + 16, top + 18, 10, GuiUtil.opaque(tier.sealColor()), tier.name(), false, 0f);
        // The title starts at left + 32, right of the seal, and is trimmed to WIDTH - 42 = 174
        // pixels.
        gg.m_280614_(font, GuiUtil.trimToWidth(font, quest.title(), WIDTH - 42), left + 32, top + 10, Palette.INK, false);
        gg.m_280614_(font, Component.m_237110_("yurussguild.detail.tier", Component.m_237115_(tier.translationKey())),
                left + 32, top + 22, Palette.INK_SOFT, false);

        // From here each block moves y by exactly the amount measure added for it.
        int y = top + HEADER_H;
        for (FormattedCharSequence line : flavorLines) {
            gg.m_280649_(font, line, left + PAD, y, Palette.INK_SOFT, false);
            y += font.f_92710_;
        }
        y += GAP;

        // Objectives — shown with empty checkboxes.
        gg.m_280614_(font, Component.m_237115_("yurussguild.detail.objectives"), left + PAD, y, Palette.INK, false);
        y += LABEL_H;
        for (Objective objective : quest.objectives()) {
            GuiUtil.checkbox(gg, left + PAD + 2, y, false);
            // Each objective is described with argument 0 beside an unchecked box and trimmed to
            // 182 pixels, leaving 14 for the box.
            gg.m_280614_(font, GuiUtil.trimToWidth(font, objective.describe(0), WIDTH - PAD * 2 - 14),
                    left + PAD + 14, y, Palette.INK_SOFT, false);
            y += LINE_H;
        }
        y += GAP;

        // Reward — coins, Guild Points and any item rewards.
        Reward reward = quest.reward();
        gg.m_280614_(font, Component.m_237115_("yurussguild.detail.reward"), left + PAD, y, Palette.GOLD_DARK, false);
        y += LABEL_H;
        int rx = left + PAD + 2;
        // The value CoinLabel.render returns, plus 8, offsets the GP text, so the GP amount
        // follows the coin amount whatever its drawn width.
        rx += CoinLabel.render(gg, font, rx, y, reward.coins(), false) + 8;
        gg.m_280614_(font, Component.m_237110_("yurussguild.detail.gp", rewardGp(quest)), rx, y, Palette.INK, false);
        y += ROW_H;
        if (!reward.items().isEmpty()) {
            int ix = left + PAD + 2;
            for (Reward.ItemEntry entry : reward.items()) {
                ItemStack stack = entry.toStack();
                // Stacks skipped here do not advance ix, so the remaining icons stay packed; all
                // items share one row of ITEM_ROW_H.
                if (stack.m_41619_()) continue;
                gg.m_280480_(stack, ix, y);
                gg.m_280370_(font, stack, ix, y);
                ix += ITEM_ROW_H;
            }
            y += ITEM_ROW_H;
        }

        // Penalty — scaled up on a risky tier.
        gg.m_280614_(font, Component.m_237110_("yurussguild.detail.penalty",
                penaltyCoins(quest), penaltyGp(quest)), left + PAD, y, Palette.RED, false);
        y += ROW_H;

        if (quest.hasTimeLimit()) {
            // Minutes become milliseconds through a long factor, e.g. 90 minutes is 5,400,000 ms,
            // so large limits do not overflow int arithmetic.
            gg.m_280614_(font, Component.m_237110_("yurussguild.detail.time_limit",
                    TimeUtil.formatDuration(quest.timeLimitMinutes() * 60_000L)), left + PAD, y, Palette.INK_SOFT, false);
            y += ROW_H;
        }

        if (risky) {
            y += GAP;
            // Banner height matches measure's risk term: two lines give 2 * 10 + 6 = 26 pixels.
            // The fill starts 2 above the cursor and the text moves down 1 so it sits inside.
            int banner = riskLines.size() * LINE_H + BANNER_PAD;
            gg.m_280509_(left + 6, y - 2, left + WIDTH - 6, y - 2 + banner, 0xFF6B5300);
            y += 1;
            for (FormattedCharSequence line : riskLines) {
                gg.m_280649_(font, line, left + PAD, y, 0xFFFFE082, false);
                y += LINE_H;
            }
        }

        // Buttons are placed from buttonY, not the running y, so they land in the footer as long
        // as measure and render agree.
        renderButtons(gg, font, mouseX, mouseY);
    }

    private void renderButtons(GuiGraphics gg, Font font, int mouseX, int mouseY) {
        // Eligibility is read from the offer on every frame, so the button follows any change to
        // it.
        boolean canAccept = offer.eligible();
        drawButton(gg, font, acceptX(), buttonY(), Component.m_237115_("yurussguild.button.accept"),
                canAccept, isOver(mouseX, mouseY, acceptX(), buttonY()),
                canAccept ? Palette.GREEN : 0xFF8F8875);
        drawButton(gg, font, declineX(), buttonY(), Component.m_237115_("yurussguild.button.decline"),
                true, isOver(mouseX, mouseY, declineX(), buttonY()), Palette.RED);
        // The tooltip shows only over a disabled accept; an empty reason key falls back to the
        // rank-too-low message.
        if (!canAccept && isOver(mouseX, mouseY, acceptX(), buttonY())) {
            gg.m_280557_(font, Component.m_237115_(
                    offer.reasonKey().isEmpty() ? "yurussguild.eligibility.rank_too_low" : offer.reasonKey()), mouseX, mouseY);
        }
    }

    private void drawButton(GuiGraphics gg, Font font, int x, int y, Component label,
                            boolean enabled, boolean hovered, int accent) {
        // A disabled button ignores both accent and hover and uses the flat grey fill; a hovered
        // enabled one lightens its accent by 20%.
        int fill = enabled ? (hovered ? GuiUtil.lighten(accent, 0.20f) : accent) : 0xFF8F8875;
        GuiUtil.panel(gg, x, y, BUTTON_WIDTH, BUTTON_HEIGHT, fill, Palette.FRAME_DARK);
        Component shown = GuiUtil.trimToWidth(font, label, BUTTON_WIDTH - 8);
        // Centres the trimmed label: a 40-pixel label starts at x + (92 - 40) / 2 = x + 26; the
        // vertical centring adds 1 pixel down.
        int tx = x + (BUTTON_WIDTH - font.m_92852_(shown)) / 2;
        gg.m_280614_(font, shown, tx, y + (BUTTON_HEIGHT - font.f_92710_) / 2 + 1,
                enabled ? 0xFF201408 : 0xFF585349, false);
    }

    /**
     * Hit-test the footer buttons and the sheet. A click on a disabled accept
     * plays a click sound and does nothing; a live accept returns
     * {@link Action#ACCEPT} for the owner to act on.
     */
    public Action mouseClicked(double mouseX, double mouseY) {
        // Buttons are tested before the sheet bounds because they lie inside the sheet; the double
        // coordinates are cut to int for the pixel test.
        if (isOver((int) mouseX, (int) mouseY, acceptX(), buttonY())) {
            // A disabled accept still takes the click and returns NONE, so the sheet stays open.
            if (!offer.eligible()) {
                playClick();
                return Action.NONE;
            }
            playAccept();
            return Action.ACCEPT;
        }
        if (isOver((int) mouseX, (int) mouseY, declineX(), buttonY())) {
            playClick();
            return Action.CLOSE;
        }
        // A click outside the sheet dismisses it.
        boolean insideSheet = mouseX >= left && mouseX < left + WIDTH
                && mouseY >= top && mouseY < top + height;
        return insideSheet ? Action.NONE : Action.CLOSE;
    }

    /**
     * Half-open test against a BUTTON_WIDTH by BUTTON_HEIGHT rectangle whose top-left is x, y.
     */
    private boolean isOver(int mouseX, int mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + BUTTON_WIDTH && mouseY >= y && mouseY < y + BUTTON_HEIGHT;
    }

    private int buttonY() {
        // Measured up from the sheet's bottom edge, so the button sits BOTTOM_PAD above it.
        return top + height - BOTTOM_PAD - BUTTON_HEIGHT;
    }

    private int acceptX() {
        // Accept starts 8 pixels in from the left edge, 2 less than PAD.
        return left + PAD - 2;
    }

    private int declineX() {
        // Mirrors acceptX: the right edge is 8 in from the sheet's right edge, so with left 0
        // decline covers 116 to 207 and accept 8 to 99, a 16-pixel gap.
        return left + WIDTH - PAD + 2 - BUTTON_WIDTH;
    }

    private int rewardGp(QuestDefinition quest) {
        // An explicit GP reward above zero wins; zero or a negative value falls back to the tier's
        // default from RankService.
        return quest.reward().gp() > 0 ? quest.reward().gp() : RankService.gpReward(quest.tier());
    }

    private int penaltyGp(QuestDefinition quest) {
        // usesTierGp takes the configured per-tier GP penalty instead of the quest's own figure.
        int base = quest.penalty().usesTierGp()
                ? GuildConfig.gpPenalty(quest.tier()) : quest.penalty().gp();
        // On a risky tier the penalty is scaled and rounded to the nearest whole number: base 5
        // with a multiplier of 1.5 gives 7.5, shown as 8.
        return risky ? (int) Math.round(base * GuildConfig.riskyTierPenaltyMultiplier()) : base;
    }

    private int penaltyCoins(QuestDefinition quest) {
        int base = quest.penalty().coins();
        // Coins scale the same way as GP but always start from the quest's own coin penalty.
        return risky ? (int) Math.round(base * GuildConfig.riskyTierPenaltyMultiplier()) : base;
    }

    private void playAccept() {
        // Both sounds are skipped entirely when GUI sounds are turned off in the config.
        if (GuildConfig.guiSounds()) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.4f, 0.35f));
        }
    }

    private void playClick() {
        if (GuildConfig.guiSounds()) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 1.0f, 0.4f));
        }
    }
}
