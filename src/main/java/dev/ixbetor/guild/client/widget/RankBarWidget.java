package dev.ixbetor.guild.client.widget;

import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.rank.RankService;
import dev.ixbetor.guild.rank.RankTier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The header strip showing the player's rank seal, progress toward the next rank, and Guild Points. */
public final class RankBarWidget {

    public static final int HEIGHT = 24;

    private RankBarWidget() {
    }

    public static void render(GuiGraphics gg, Font font, int x, int y, int width, GuildPlayerData data) {
        RankTier rank = data.rank();
        int sealColor = GuiUtil.opaque(rank.sealColor());

        // The seal blob, then the rank name beside it.
        GuiUtil.seal(gg, font, x + 10, y + 10, 9, sealColor, rank.name(), false, 0f);
        Component name = Component.m_237110_("yurussguild.hud.rank",
                Component.m_237115_(rank.translationKey()));
        gg.m_280614_(font, name, x + 24, y + 1, -793408, false);

        // Promotion progress toward the next tier.
        int required = RankService.gpForNextRank(rank);
        float fraction = RankService.promotionProgress(data);
        GuiUtil.progressBar(gg, x + 24, y + 12, width - 30, 6, fraction, sealColor);

        Component gp;
        // gpForNextRank returning Integer.MAX_VALUE is treated like the top tier, showing GP
        // without a target.
        if (rank.isHighestTier() || required == Integer.MAX_VALUE) {
            gp = Component.m_237110_("yurussguild.hud.gp_max", data.gp());
        } else {
            gp = Component.m_237110_("yurussguild.hud.gp", data.gp(), required);
        }
        // Ends the GP text at the right edge of the progress bar, x + 24 + width − 30.
        gg.m_280614_(font, gp, x + 24 + width - 30 - font.m_92852_(gp), y + 1, -4215158, false);
    }

    /** Whether the player has the GP for the next rank but has not yet passed the exam for the current one. */
    public static boolean awaitingExam(GuildPlayerData data) {
        // The top tier is ruled out first, so its GP is never compared against a next-rank
        // threshold.
        return !data.rank().isHighestTier()
                && data.gp() >= RankService.gpForNextRank(data.rank())
                && !data.hasPassedExam(data.rank());
    }
}
