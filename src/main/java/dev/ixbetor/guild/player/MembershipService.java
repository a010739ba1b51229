/*
 * Handles joining and leaving the guild for a server player: it changes the given data, messages
 * the player and pushes a sync after each change. Both methods return false with no side effects
 * when the membership flag already has the requested value.
 */
package dev.ixbetor.guild.player;

import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.economy.CoinService;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestInstance;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.quest.QuestService;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TextUtil;
import dev.ixbetor.guild.util.TimeUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Joining and leaving the guild. */
public final class MembershipService {

    private MembershipService() {}

    public static boolean join(ServerPlayer player, GuildPlayerData data) {
        if (data.isMember()) return false;

        // Rank resets to E and points to 0, but reputation, passed exams and completion history
        // carry over from any earlier membership.
        data.setMember(true);
        data.setRank(RankTier.E);
        data.setGp(0);
        data.setJoinedAt(TimeUtil.now());
        // The balance is not reset first, so the configured starting amount goes through
        // CoinService.add with the existing balance still in place.
        CoinService.add(data, GuildConfig.startingBalance());

        player.m_213846_(TextUtil.message(
                Component.m_237115_("yurussguild.join.welcome").m_130940_(ChatFormatting.GOLD)));
        player.m_213846_(TextUtil.message(
                Component.m_237110_("yurussguild.join.details",
                        Component.m_237115_(RankTier.E.translationKey()).m_130940_(RankTier.E.chatColor()),
                        TextUtil.formatCoins(GuildConfig.startingBalance()))
                        .m_130940_(ChatFormatting.GRAY)));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                SoundSource.PLAYERS, 0.5F, 1.4F);

        // The sync runs last, so the client receives the state after all of the changes above.
        GuildNetwork.syncPlayer(player);
        return true;
    }

    public static boolean leave(ServerPlayer player, GuildPlayerData data) {
        if (!data.isMember()) return false;

        // Fail live quests; ones whose definition is gone are just removed.
        for (QuestInstance instance : data.activeQuests()) {
            // This loop iterates the copy returned by activeQuests(), so removing instances from
            // data inside the loop does not disturb the iteration.
            QuestDefinition quest = QuestRegistry.get(instance.questId());
            if (quest != null) {
                QuestService.fail(player, data, instance, quest, "yurussguild.quest.abandoned");
            } else {
                data.removeQuest(instance.instanceId());
            }
        }

        // Rank, points and balance are kept; only the membership flag changes.
        data.setMember(false);
        player.m_213846_(TextUtil.message(
                Component.m_237115_("yurussguild.leave.done").m_130940_(ChatFormatting.YELLOW)));
        GuildNetwork.syncPlayer(player);
        return true;
    }
}
