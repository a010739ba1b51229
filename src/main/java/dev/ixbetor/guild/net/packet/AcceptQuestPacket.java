package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.board.BoardPool;
import dev.ixbetor.guild.board.BoardScreenOpener;
import dev.ixbetor.guild.board.GuildBoardBlockEntity;
import dev.ixbetor.guild.board.QuestBoardMenu;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.quest.QuestService;
import dev.ixbetor.guild.rank.RankService;
import dev.ixbetor.guild.util.TextUtil;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: the player picks an offer from their open quest board.
 *
 * <p>Acceptance requires the board menu to still be open and valid and, when the player has a board
 * block open, to be within reach of it. Eligibility is decided by {@link QuestService#accept}.
 *
 * <p>On success the player's board offers are re-synced.
 */
public record AcceptQuestPacket(ResourceLocation questId) {

    public static void encode(AcceptQuestPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.questId);
    }

    public static AcceptQuestPacket decode(FriendlyByteBuf buf) {
        return new AcceptQuestPacket(buf.m_130281_());
    }

    public static void handle(AcceptQuestPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            // A client that sends this with no board menu open, or whose open menu rejects the
            // player, gets no reply at all, not even an error.
            if (!(player.f_36096_ instanceof QuestBoardMenu menu) || !menu.m_6875_(player)) {
                return; // they don't have the board open — no acceptance via the board
            }
            QuestDefinition def = QuestRegistry.get(packet.questId);
            if (def == null) {
                player.m_213846_(TextUtil.message(Component.m_237115_("yurussguild.quest.unknown_quest")));
                return;
            }
            // A null board means no board block is open. Then reach is not checked, and the offers
            // are rebuilt from the shared pool below.
            GuildBoardBlockEntity board = BoardScreenOpener.openBoardOf(player);
            if (board != null && !withinReach(player, menu)) {
                return;
            }
            // The board is passed on as it is, null included.
            RankService.Eligibility result = QuestService.accept(player, data, def, board);
            if (!result.ok()) {
                player.m_213846_(TextUtil.message(result.reason()));
                return;
            }
            // Re-sync the board offers after accepting.
            GuildNetwork.syncBoard(player, board != null ? board.offersFor(data)
                : BoardPool.build(player.m_20148_(), BoardPool.currentRotation(), Set.of(), data));
        });
    }

    /** Reach check against the board block the player's open board menu refers to. */
    private static boolean withinReach(ServerPlayer player, QuestBoardMenu menu) {
        // Squared distances are compared, so no square root is needed. With a distance of 8 the
        // limit is 64. The +0.5 offsets aim at the block's centre.
        double d = GuildConfig.boardInteractDistance();
        return player.m_20275_(menu.boardPos().m_123341_() + 0.5, menu.boardPos().m_123342_() + 0.5,
            menu.boardPos().m_123343_() + 0.5) <= d * d;
    }
}
