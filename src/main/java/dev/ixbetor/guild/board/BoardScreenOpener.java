package dev.ixbetor.guild.board;

import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestTracker;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

/**
 * Shared board-screen plumbing: builds a {@link QuestBoardMenu} with a snapshot of offers and
 * opens it through {@link NetworkHooks}, whose extra-data writer sends the board position and the
 * offers along with the open.
 */
public final class BoardScreenOpener {

    private BoardScreenOpener() {
    }

    /**
     * Refreshes the viewer's progress (inventory re-scan + player sync) and opens {@code board}'s
     * offers for them.
     */
    public static void open(ServerPlayer player, GuildBoardBlockEntity board, BlockPos pos) {
        // A player without the capability gets no screen and no feedback.
        GuildPlayerData data = GuildCapability.getOrNull(player);
        if (data == null) {
            return;
        }
        // The inventory re-scan runs before the offers are built, so eligibility reflects the
        // viewer's current progress.
        refreshInventoryProgress(player, data);
        openWith(player, pos, board.offersFor(data));
    }

    /**
     * Opens a virtual board for {@code player}: offers rolled from the player's own id and the
     * current rotation, plus their rank-up exam when available.
     */
    public static void openVirtual(ServerPlayer player) {
        GuildPlayerData data = GuildCapability.getOrNull(player);
        if (data == null) {
            return;
        }
        refreshInventoryProgress(player, data);
        // The pool is seeded by the player's UUID, so each player's virtual board is stable within
        // a rotation. Because claimed is empty, exclusive quests are never filtered out here.
        List<BoardOffer> offers = BoardPool.build(
                player.m_20148_(), BoardPool.currentRotation(), java.util.Set.of(), data);
        openWith(player, QuestBoardMenu.NO_BOARD, offers);
    }

    private static void refreshInventoryProgress(ServerPlayer player, GuildPlayerData data) {
        if (QuestTracker.refreshAll(player, data)) {
            GuildNetwork.syncPlayerIfDirty(player);
        }
    }

    private static void openWith(ServerPlayer player, BlockPos pos, List<BoardOffer> offers) {
        MenuProvider provider = new SimpleMenuProvider(
                (id, inv, p) -> new QuestBoardMenu(id, inv, pos, offers),
                Component.m_237115_("yurussguild.screen.board"));
        // The extra data is written as position, count, then each offer. The client-side reader
        // must consume it in exactly this order. The same offers list also backs the server-side
        // menu.
        NetworkHooks.openScreen(player, provider, buf -> {
            buf.m_130064_(pos);
            buf.m_130130_(offers.size());
            for (BoardOffer offer : offers) {
                offer.write(buf);
            }
        });
    }

    /**
     * The board a player may act on, or {@code null}: their open {@link QuestBoardMenu} must be
     * physical (not virtual) and its position must still hold a board block entity.
     */
    @Nullable
    public static GuildBoardBlockEntity openBoardOf(ServerPlayer player) {
        // Only a physical board menu counts. The block entity is looked up again, so a board
        // broken while the screen is open yields null.
        if (player.f_36096_ instanceof QuestBoardMenu menu && !menu.isVirtual()) {
            BlockEntity be = player.m_9236_().m_7702_(menu.boardPos());
            if (be instanceof GuildBoardBlockEntity board) {
                return board;
            }
        }
        return null;
    }
}
