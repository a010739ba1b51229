package dev.ixbetor.guild.board;

import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Quest board container. Carries the board position and a snapshot of its offers, which the client reads from the open packet.
 */
public final class QuestBoardMenu extends AbstractContainerMenu
{
    /** Sentinel board pos meaning "no backing board": a virtual menu with no block entity to re-validate against. */
    public static final BlockPos NO_BOARD = BlockPos.f_121853_.m_6625_(512);
    private final BlockPos boardPos;
    private final List<BoardOffer> offers;

    /** Server-side factory: built with the offers snapshot. */
    public QuestBoardMenu(int id, Inventory inventory, BlockPos boardPos, List<BoardOffer> offers)
    {
        super(ModMenus.QUEST_BOARD.get(), id);
        this.boardPos = boardPos;
        // Copied, so later changes to the caller's list don't reach the menu.
        this.offers = List.copyOf(offers);
    }

    /** Client-side factory: reads the board pos + offers from the open packet. */
    public QuestBoardMenu(int id, Inventory inventory, FriendlyByteBuf buf)
    {
        super(ModMenus.QUEST_BOARD.get(), id);
        // The read order must match the server's write order: position, then a count, then that
        // many offers.
        this.boardPos = buf.m_130135_();
        int count = buf.m_130242_();
        List<BoardOffer> read = new ArrayList<>(count);
        for (int i = 0; i < count; i++) read.add(BoardOffer.read(buf));
        this.offers = List.copyOf(read);
    }

    public BlockPos boardPos() { return boardPos; }

    /** A virtual menu: no backing block entity, never validity-checked against one. */
    public boolean isVirtual() { return NO_BOARD.equals(boardPos); }
    public List<BoardOffer> offers() { return offers; }

    /**
     * Returns the empty stack for every index, so shift-clicking never moves anything.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    /** A backed board is valid only while its block entity still exists within reach; a virtual menu is always valid. */
    @Override
    public boolean m_6875_(Player player)
    {
        if (isVirtual()) return true;
        double reach = GuildConfig.boardInteractDistance();
        // The squared distance to the block centre is compared with reach squared. For example,
        // reach 8 allows a squared distance up to 64.
        return player.m_9236_().m_7702_(boardPos) instanceof GuildBoardBlockEntity
                && player.m_20275_(boardPos.m_123341_() + 0.5D, boardPos.m_123342_() + 0.5D, boardPos.m_123343_() + 0.5D) <= reach * reach;
    }
}
