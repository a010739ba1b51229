package dev.ixbetor.guild.client.widget;

import dev.ixbetor.guild.board.BoardOffer;
import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TextUtil;
import dev.ixbetor.guild.util.TimeUtil;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * One board offer rendered as a quest sheet pinned to the wall: parchment fill, a pin at the
 * top, a rank seal, a few rows of text, a seed-stable tilt, a dim overlay with a padlock when
 * locked, and a gold frame for exam quests. When {@link GuildConfig#flyerAnimations()} is on,
 * the sheet is tilted and hovering lifts it two pixels and passes the hover state to its seal.
 */
public final class FlyerWidget {

    public static final int WIDTH = 72;
    public static final int HEIGHT = 76;

    /** Maximum tilt in degrees. */
    private static final float MAX_TILT = 4f;

    private final BoardOffer offer;
    private final int x;
    private final int y;
    private final float tilt;
    private final int seed;

    public FlyerWidget(BoardOffer offer, int x, int y) {
        this.offer = offer;
        this.x = x;
        this.y = y;
        // Seeding from the quest id keeps the tilt and the parchment pattern the same for that id
        // each time the board is built.
        this.seed = offer.definition().id().hashCode();
        // A small tilt in either direction, stable per quest.
        this.tilt = (Math.floorMod(seed, 200) / 100f - 1f) * MAX_TILT;
    }

    public BoardOffer offer() {
        return offer;
    }

    public QuestDefinition definition() {
        return offer.definition();
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Hit testing uses the untilted, unlifted rectangle.
        return mouseX >= x && mouseX < x + WIDTH && mouseY >= y && mouseY < y + HEIGHT;
    }

    public void render(GuiGraphics gg, Font font, int mouseX, int mouseY, float animationTime) {
        boolean hovered = isMouseOver(mouseX, mouseY);
        boolean animate = GuildConfig.flyerAnimations();
        // Hover lift is keyed to board space before any transform, and gated by the setting.
        int drawY = hovered && animate ? y - 2 : y;
        float roll = animate ? tilt : 0f;

        // The sheet rotates about its own centre, including the hover lift.
        GuiUtil.rotated(gg, roll, x + WIDTH / 2f, drawY + HEIGHT / 2f,
                () -> drawSheet(gg, font, drawY, hovered, animate, animationTime));
    }

    private void drawSheet(GuiGraphics gg, Font font, int drawY, boolean hovered, boolean animate, float animationTime) {
        QuestDefinition definition = offer.definition();
        boolean locked = !offer.eligible();

        GuiUtil.parchment(gg, x, drawY, WIDTH, HEIGHT, seed, locked);
        GuiUtil.pin(gg, x + WIDTH / 2, drawY + 2);

        // The rank seal stamp, top-left, animated on hover while animations are on.
        RankTier tier = definition.tier();
        GuiUtil.seal(gg, font, x + 12, drawY + 16, 8, GuiUtil.opaque(tier.sealColor()),
                tier.name(), animate && hovered, animationTime);

        // The quest icon, top-right.
        gg.m_280480_(definition.icon(), x + WIDTH - 26, drawY + 8);

        // Title, wrapped to two lines.
        int ink = locked ? Palette.INK_SOFT : Palette.INK;
        var lines = font.m_92923_(definition.title(), WIDTH - 10);
        int row = 0;
        for (FormattedCharSequence line : lines) {
            // Only the first two wrapped lines are drawn; the rest are dropped.
            if (row >= 2) {
                break;
            }
            gg.m_280649_(font, line, x + 5, drawY + 30 + row * 10, ink, false);
            row++;
        }

        // Reward and expiry along the foot.
        String coins = TextUtil.formatCoins(definition.reward().coins());
        Component reward = Component.m_237110_("yurussguild.flyer.reward", coins);
        gg.m_280614_(font, reward, x + 5, drawY + HEIGHT - 22, Palette.GOLD_DARK, false);

        String remaining = TimeUtil.formatRemaining(offer.expiresAt());
        gg.m_280056_(font, remaining, x + 5, drawY + HEIGHT - 12, Palette.INK_SOFT, false);

        // Exam quests get a hairline gold frame.
        if (offer.exam()) {
            gg.m_280509_(x, drawY, x + WIDTH, drawY + 1, Palette.GOLD);
            gg.m_280509_(x, drawY + HEIGHT - 1, x + WIDTH, drawY + HEIGHT, Palette.GOLD);
            gg.m_280509_(x, drawY, x + 1, drawY + HEIGHT, Palette.GOLD);
            gg.m_280509_(x + WIDTH - 1, drawY, x + WIDTH, drawY + HEIGHT, Palette.GOLD);
        }

        // The lock dimming is drawn last so it covers everything. A locked sheet gets no hover
        // tint.
        if (locked) {
            gg.m_280509_(x, drawY, x + WIDTH, drawY + HEIGHT, 0x70201408);
            GuiUtil.padlock(gg, x + WIDTH / 2 - 4, drawY + HEIGHT / 2 - 5);
        } else if (hovered) {
            gg.m_280509_(x, drawY, x + WIDTH, drawY + HEIGHT, 0x18FFFFFF);
        }
    }

    /** Tooltip: the quest title, or the reason the sheet is locked. */
    public Component tooltip() {
        if (offer.eligible()) {
            return offer.definition().title();
        }
        // An empty reason key falls back to the rank-too-low message.
        return Component.m_237115_(offer.reasonKey().isEmpty()
                ? "yurussguild.eligibility.rank_too_low" : offer.reasonKey());
    }
}
