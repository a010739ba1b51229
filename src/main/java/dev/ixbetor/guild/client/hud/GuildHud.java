package dev.ixbetor.guild.client.hud;

import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.client.widget.CoinLabel;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.Objective;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestInstance;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.quest.QuestTracker;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TextUtil;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The always-visible corner HUD.
 *
 * <p>When present, the <b>top quest segment</b> comes first (title, objective progress,
 * remaining time with a warning colour), then the guild's earnings — a small coin icon followed
 * by the balance. It anchors to any corner via {@link GuildConfig#hudPosition()}, and hides
 * while the GUI is hidden, any screen is open or the player is a member of no guild.
 */
@Mod.EventBusSubscriber(modid = "yurussguild", value = Dist.CLIENT)
public final class GuildHud {

    /** Gap between adjacent segments. */
    private static final int GAP = 8;
    /** Pixel margin from the screen edge. */
    private static final int MARGIN = 6;
    /** Bottom-anchored y inset from the screen edge. */
    private static final int BOTTOM_INSET = 10;
    /** Cap on the quest title width before it is ellipsised. */
    private static final int TITLE_MAX = 120;

    private GuildHud() {}

    /** One drawable run of text plus an optional leading coin icon. */
    private record Segment(Component text, int color, boolean coin) {
        /**
         * The 11 here must match the x + 11 text offset in draw, otherwise total width and actual
         * drawing drift apart.
         */
        int width(Font font) {
            // 11 px for the coin icon and its spacing.
            return (coin ? 11 : 0) + font.m_92852_(text);
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The HUD is drawn only on the Post event of the hotbar overlay, so it appears once per
        // frame, on top of the hotbar.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return; // draw right after the hotbar
        }
        Minecraft mc = Minecraft.m_91087_();
        // The null check also guarantees that build receives a non-null player.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) {
            return;
        }

        GuildPlayerData data = ClientGuildData.get();
        if (!data.isMember()) {
            return; // unaffiliated — nothing to show
        }

        List<Segment> segments = build(mc.f_91074_, data);
        if (segments.isEmpty()) {
            return;
        }
        draw(event.getGuiGraphics(), mc.f_91062_, segments,
                event.getWindow().m_85445_(), event.getWindow().m_85446_());
    }

    /** Assemble the quest and coin segments. */
    private static List<Segment> build(Player player, GuildPlayerData data) {
        // The capacity 4 covers the most the list can hold: title, objective, timer and coin.
        List<Segment> out = new ArrayList<>(4);

        // Top quest segment first.
        if (GuildConfig.showQuestHud() && data.activeQuestCount() > 0) {
            // Only the first active quest is shown; the count check guards get(0).
            QuestInstance qi = data.activeQuests().get(0);
            QuestDefinition def = QuestRegistry.get(qi.questId());
            // A quest id missing from the registry skips only the quest segments, and the coin
            // segment still shows.
            if (def != null) {
                addQuest(out, player, qi, def);
            }
        }

        // Then the guild's earnings.
        if (GuildConfig.showCoinHud()) {
            out.add(new Segment(Component.m_237113_(TextUtil.formatCoins(data.balance())),
                    data.balance() < 0 ? Palette.RED : Palette.GOLD, true));
        }
        return out;
    }

    /** Quest segments: title (sealColor), the current objective (progress + name), timer. */
    private static void addQuest(List<Segment> out, Player player, QuestInstance qi, QuestDefinition def) {
        RankTier tier = def.tier();
        Minecraft mc = Minecraft.m_91087_();
        out.add(new Segment(GuiUtil.trimToWidth(mc.f_91062_, def.title(), TITLE_MAX),
                GuiUtil.opaque(tier.sealColor()), false));

        // The objective currently in focus: the first incomplete one, else the last.
        int index = firstUnfinished(player, qi, def);
        // firstUnfinished returns -1 for a definition with no objectives, so this needs at least
        // one.
        Objective obj = def.objectives().get(index);
        int progress = QuestTracker.effectiveProgress(player, qi, def, index);
        boolean done = obj.isComplete(progress);

        // "<progress>/<max> " + objective name, green when met else pale.
        Component objective = Component.m_237113_(progress + "/" + obj.count() + " ").m_7220_(obj.targetName());
        out.add(new Segment(objective, done ? Palette.GREEN : 0xFFE8DCC0, false));

        // Timer: tan normally, red when overdue.
        if (qi.hasDeadline()) {
            out.add(new Segment(Component.m_237113_(TimeUtil.formatRemaining(qi.deadline())),
                    qi.isExpired() ? Palette.RED : 0xFFB8A583, false));
        }
    }

    /** First objective still short of its target, else the last one. */
    private static int firstUnfinished(@Nullable Player player, QuestInstance qi, QuestDefinition def) {
        List<Objective> objectives = def.objectives();
        for (int i = 0; i < objectives.size(); i++) {
            int progress = QuestTracker.effectiveProgress(player, qi, def, i);
            if (!objectives.get(i).isComplete(progress)) {
                return i;
            }
        }
        // When every objective is met, the last one stays in focus and shows as done.
        return objectives.size() - 1;
    }

    /** Lay the segments out from the anchor corner. */
    private static void draw(GuiGraphics gg, Font font, List<Segment> segments, int screenW, int screenH) {
        String pos = GuildConfig.hudPosition().toUpperCase(Locale.ROOT);
        // Any value not ending in RIGHT anchors left, and any value not starting with BOTTOM
        // anchors top; "top_right", for example, anchors top-right.
        boolean right = pos.endsWith("RIGHT");

        // Total width so a right/left anchor knows where to start drawing.
        int total = 0;
        for (Segment s : segments) {
            total += s.width(font);
        }
        // n segments need n - 1 gaps, and none are added for an empty list.
        total += GAP * Math.max(0, segments.size() - 1);

        // The offsets are added as is under both anchors, so a positive X offset moves right even
        // when anchored right. For example, screenW 480, total 200 and offset 0 give x=274, ending
        // MARGIN from the edge.
        int x = right ? screenW - MARGIN - total + GuildConfig.hudOffsetX() : MARGIN + GuildConfig.hudOffsetX();
        int y = pos.startsWith("BOTTOM") ? screenH - BOTTOM_INSET + GuildConfig.hudOffsetY()
                : MARGIN + GuildConfig.hudOffsetY();

        for (Segment s : segments) {
            if (s.coin()) {
                // The coin icon sits 1px lower than the text baseline row.
                CoinLabel.coin(gg, x, y + 1);
                gg.m_280614_(font, s.text(), x + 11, y, s.color(), true);
            } else {
                gg.m_280614_(font, s.text(), x, y, s.color(), true);
            }
            // The advance uses the same width as the total, so a right-anchored row ends exactly
            // where it was planned.
            x += s.width(font) + GAP;
        }
    }
}
